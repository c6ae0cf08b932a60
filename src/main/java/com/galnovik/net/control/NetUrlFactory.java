/*
 * Public and mutable; set it before any BaseNetControl is created.
 */
package com.galnovik.net.control;

/**
 * Root of the app's API; BaseNetControl builds every request URL on it.
 */
public class NetUrlFactory {
    public static String defaultRootUrl = "http://www.autoshop.example/api.php";
}
