/*
 * Holds one car show from the show list response. The NetJsonFiled annotations map JSON keys, with
 * id and pic renamed, onto string fields. isticket is compared to "1" to decide whether tickets
 * can be taken for the show.
 */
package com.galnovik.car.show;

import com.galnovik.toolkit.json.NetJsonFiled;

public class ShowItem {
    /**
     * 展会id
     */
    @NetJsonFiled(name = "id")
    public String showId;
    /**
     * 展会标题
     */
    @NetJsonFiled
    public String title;
    /**
     * 时间
     */
    @NetJsonFiled
    public String time;
    /**
     * 地址
     */
    @NetJsonFiled
    public String address;
    /**
     * 图片地址
     */
    @NetJsonFiled(name = "pic")
    public String img;
    /**
     * 代金券总数
     */
    @NetJsonFiled
    public String num;
    /**
     * 纬度
     */
    @NetJsonFiled
    public String lat;
    /**
     * 经度
     */
    @NetJsonFiled
    public String lon;
    /**
     * 是否有代金券
     */
    @NetJsonFiled
    public String isticket;

}
