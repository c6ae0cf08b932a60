/*
 * Wraps the sign-up list from a JSON response; data has no initializer and is null until assigned.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 报名列表model
 */
public class MyYaoListModel extends BaseJsonModel{
	@NetJsonFiled(objClassName = "com.galnovik.car.newbranch.model.MyYaoListItem")
	public ArrayList<MyYaoListItem> data;

}
