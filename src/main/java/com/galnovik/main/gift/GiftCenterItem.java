/*
 * Fields of one gift row parsed from the network JSON; tag "1" marks an item shown as done.
 */
package com.galnovik.main.gift;

import com.galnovik.toolkit.json.NetJsonFiled;

public class GiftCenterItem {
    @NetJsonFiled
    public String id;
    @NetJsonFiled
    public String title;
    @NetJsonFiled
    public String des;
    @NetJsonFiled
    public String pic;
    @NetJsonFiled
    public String tag;
    @NetJsonFiled
    public int userid;
    
}
