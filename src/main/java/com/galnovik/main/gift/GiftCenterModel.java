/*
 * List reply for gift items; objClassName tells the parser to build each element as a
 * GiftCenterItem.
 */
package com.galnovik.main.gift;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class GiftCenterModel extends BaseJsonModel {
    @NetJsonFiled(objClassName = "com.galnovik.main.gift.GiftCenterItem")
    public ArrayList<GiftCenterItem> data;
}
