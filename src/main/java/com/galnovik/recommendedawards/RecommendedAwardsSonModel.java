/*
 * One list entry. Each field is marked NetJsonFiled for the JSON mapping, and the adapter displays
 * content, time and reward.
 */
package com.galnovik.recommendedawards;

import com.galnovik.toolkit.json.NetJsonFiled;

public class RecommendedAwardsSonModel {

    @NetJsonFiled
    public String id;           //id
    @NetJsonFiled
    public String title;        //标题
    @NetJsonFiled
    public String content;      //内容
    @NetJsonFiled
    public String time;         //时间
    @NetJsonFiled
    public String reward="";       //收益

}
