/*
 * One ticket as returned by the server. Every field starts as an empty string rather than null. A
 * tag of "1" marks a used ticket, and utime holds its use time.
 */
package com.galnovik.myticket;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 模块的对象
 */
public class MyTicketSonModel  {
	@NetJsonFiled
	public String key = "";
	@NetJsonFiled
	public String address = "";
	@NetJsonFiled
	public String title = "";//标题
	@NetJsonFiled
	public String showtime = "";//时间
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String id = "";
	@NetJsonFiled
	public String time = "";
	@NetJsonFiled
	public String utime = "";
	@NetJsonFiled
	public String tag = "";
	
}
