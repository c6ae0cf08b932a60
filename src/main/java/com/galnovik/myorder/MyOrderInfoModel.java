/*
 * Parsed result of the order-detail request. Fields marked NetJsonFiled are filled from the
 * response, and the steps list is built from the class named in objClassName. The initializers
 * give empty strings and an empty list as starting values.
 */
package com.galnovik.myorder;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class MyOrderInfoModel extends BaseJsonModel {
	@NetJsonFiled
	public String subtitle = "";
	@NetJsonFiled
	public String contact = "";
	@NetJsonFiled
	public String sid = "";
	@NetJsonFiled
	public String ispay = "";
	@NetJsonFiled
	public String pay = "";
	@NetJsonFiled
	public String des = "";
	@NetJsonFiled
	public String orderNo = "";
	@NetJsonFiled(objClassName="com.galnovik.myorder.MyOrderInfoSonModel")
	public ArrayList<MyOrderInfoSonModel> data = new ArrayList<MyOrderInfoSonModel>();
}
