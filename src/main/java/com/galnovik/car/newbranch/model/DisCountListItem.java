/*
 * Holds the fields of one coupon record filled from JSON; all are strings, so the adapter
 * concatenates them as they are, without formatting.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.NetJsonFiled;

public class DisCountListItem {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String user_id;
	@NetJsonFiled
	public String num;
	@NetJsonFiled
	public String expire_time;
	@NetJsonFiled
	public String status;
	@NetJsonFiled
	public String size;
	@NetJsonFiled
	public String time;

}
