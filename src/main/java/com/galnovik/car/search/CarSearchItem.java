/*
 * Holds one car-series search result; the NetJsonFiled annotations map JSON keys such as sname,
 * pic, sid and type onto these string fields.
 */
package com.galnovik.car.search;

import com.galnovik.toolkit.json.NetJsonFiled;

public class CarSearchItem {
    /**
     * 车系名称
     */
    @NetJsonFiled(name = "sname")
    public String name;
    /**
     * 图片链接
     */
    @NetJsonFiled(name = "pic")
    public String img;
    /**
     * 车系id
     */
    @NetJsonFiled(name = "sid")
    public String id;
    /**
     * 报价
     */
    @NetJsonFiled
    public String price;
    @NetJsonFiled(name = "type")
    public String carType;

}
