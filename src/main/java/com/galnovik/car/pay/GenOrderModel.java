/*
 * Holds a generated order's display fields and payment signing values, each marked with
 * NetJsonFiled and starting as an empty string, so a field that is never set reads as empty rather
 * than null.
 */
package com.galnovik.car.pay;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class GenOrderModel extends BaseJsonModel {

	@NetJsonFiled
	public String OrderInfo = "";
	@NetJsonFiled
	public String title = ""; // 订单标题
	@NetJsonFiled
	public String subtitle = ""; // 订单副标题
	@NetJsonFiled
	public String contact = ""; // 联系电话
	@NetJsonFiled
	public String orderno = ""; // 订单号
	@NetJsonFiled
	public String time = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String sign = "";
	@NetJsonFiled
	public String prepayId="";
	@NetJsonFiled
	public String nonceStr="";
	@NetJsonFiled
	public String  timeStamp="";

}
