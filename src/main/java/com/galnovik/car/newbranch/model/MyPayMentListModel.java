/*
 * Wraps the payment record list from a JSON response; data has no initializer, so it is null until
 * assigned.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 交易记录返回model
 */
public class MyPayMentListModel extends BaseJsonModel{
	@NetJsonFiled(objClassName = "com.galnovik.car.newbranch.model.MyPayMentListItem")
	public ArrayList<MyPayMentListItem> data;

}
