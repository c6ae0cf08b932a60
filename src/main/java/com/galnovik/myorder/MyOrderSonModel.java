/*
 * One entry in an order list: ids, order number, time, price, title, picture and an integer
 * status, with strings starting empty.
 */
package com.galnovik.myorder;

import com.galnovik.toolkit.json.NetJsonFiled;

public class MyOrderSonModel {
	@NetJsonFiled
	public String sid = "";
	@NetJsonFiled
	public String orderid = "";
	@NetJsonFiled
	public String time = "";
	@NetJsonFiled
	public String orderNo = "";
	@NetJsonFiled
	public String price = ""; 
	@NetJsonFiled
	public String title = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
    public int status;
}
