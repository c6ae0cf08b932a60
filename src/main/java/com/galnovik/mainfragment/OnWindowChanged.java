/*
 * Callback with a single parameterless change notification, for window changes.
 */
package com.galnovik.mainfragment;

public interface OnWindowChanged {
    void change();
}
