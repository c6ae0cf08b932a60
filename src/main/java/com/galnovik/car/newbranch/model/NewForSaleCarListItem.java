/*
 * Holds one car for sale from JSON, with every field a string; the list adapter reads endtime,
 * name, band, num and pic, and it does not read the remaining fields.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.NetJsonFiled;

public class NewForSaleCarListItem {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String user;
	@NetJsonFiled
	public String photo;
	@NetJsonFiled
	public String phone;
	@NetJsonFiled
	public String car_id;
	@NetJsonFiled
	public String band;
	@NetJsonFiled
	public String price;
	@NetJsonFiled
	public String num;
	@NetJsonFiled
	public String endtime;
	@NetJsonFiled
	public String bill;
	@NetJsonFiled
	public String yprice;
	@NetJsonFiled
	public String name;
	@NetJsonFiled
	public String pic;
	

}
