/*
 * Order-list response; each element of data is built from the class named by objClassName.
 */
package com.galnovik.myorder;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class MyOrderModel extends BaseJsonModel {
	@NetJsonFiled(objClassName="com.galnovik.myorder.MyOrderSonModel")
	public ArrayList<MyOrderSonModel> data = new ArrayList<MyOrderSonModel>();
}
