/*
 * Wraps the list of cars for sale from a JSON response; data has no initializer and is null until
 * assigned.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 待售车辆列表model
 */
public class ForSaleListModel extends BaseJsonModel {
	@NetJsonFiled(objClassName = "com.galnovik.car.newbranch.model.NewForSaleCarListItem")
	public ArrayList<NewForSaleCarListItem> data;
	

}
