/*
 * Response model for the show list; the JSON key data is parsed into datas as ShowItem rows.
 */
package com.galnovik.car.show;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class ShowItems extends BaseJsonModel {
    /**
     * 数据
     */
    @NetJsonFiled(name = "data", objClassName = "com.galnovik.car.show.ShowItem")
    public ArrayList<ShowItem> datas = new ArrayList<ShowItem>();
}
