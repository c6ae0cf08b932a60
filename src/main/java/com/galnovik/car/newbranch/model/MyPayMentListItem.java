/*
 * Holds one payment record from JSON; every field is a string, and the adapter shows all of them
 * except id and type.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.NetJsonFiled;

public class MyPayMentListItem   {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String status;
	@NetJsonFiled
	public String des;
	@NetJsonFiled
	public String trade_num;
	@NetJsonFiled
	public String orderno;
	@NetJsonFiled
	public String trade_time;
	@NetJsonFiled
	public String trade_type;
	@NetJsonFiled
	public String type;
	
	

}
