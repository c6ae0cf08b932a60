/*
 * Response model for the car-series search; data starts as an empty list rather than null, holding
 * the parsed CarSearchItem rows.
 */
package com.galnovik.car.search;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class CarSearchItems extends BaseJsonModel {
    /**
     * 数据
     */
    @NetJsonFiled(objClassName = "com.galnovik.car.search.CarSearchItem")
    public ArrayList<CarSearchItem> data = new ArrayList<CarSearchItem>();
}
