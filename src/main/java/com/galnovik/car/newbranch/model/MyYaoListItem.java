/*
 * Holds one sign-up record from JSON; the adapter reads end_time, name, band, status and pic, and
 * it compares status against "1", "2" and "3".
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.NetJsonFiled;

public class MyYaoListItem {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String status;
	@NetJsonFiled
	public String start_time;
	@NetJsonFiled
	public String end_time;
	@NetJsonFiled
	public String band;
	@NetJsonFiled
	public String name;
	@NetJsonFiled
	public String pic;
	@NetJsonFiled
	public String orderno;
	@NetJsonFiled
	public String pay_num;

}
