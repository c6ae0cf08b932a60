/*
 * Holds one named place with its address text, longitude and latitude, all kept as strings.
 */
package com.galnovik.car.buynow.details;

import com.galnovik.toolkit.json.NetJsonFiled;

public class AddressInfoItem {
    @NetJsonFiled
    public String name;

    @NetJsonFiled(name = "addr")
    public String address;

    @NetJsonFiled
    public String lon;

    @NetJsonFiled
    public String lat;
}
