/*
 * Wraps the coupon list from a JSON response; data has no initializer, so it is null until
 * assigned, and the string names its element class.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 我的兑换券展示
 */
public class DisCountModel extends BaseJsonModel {
	@NetJsonFiled(objClassName = "com.galnovik.car.newbranch.model.DisCountListItem")
	public ArrayList<DisCountListItem> data;

}
