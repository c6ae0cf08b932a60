/*
 * Response model for an order request. Each @NetJsonFiled field starts as an empty string, so a
 * field missing from the reply reads as empty rather than null.
 */
package com.galnovik.car.pay;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 获取支付信息
 *
 */
public class SubmitOrderModel extends BaseJsonModel {

	@NetJsonFiled
	public String OrderInfo = "";

	@NetJsonFiled
	public String title = "";
	 
	@NetJsonFiled
	public String subtitle = "";
	
	@NetJsonFiled
	public String contact = "";

	@NetJsonFiled
	public String orderno = "";
	
	@NetJsonFiled 
	public String time = "";
	
	@NetJsonFiled
	public String pic = "";
	
}
