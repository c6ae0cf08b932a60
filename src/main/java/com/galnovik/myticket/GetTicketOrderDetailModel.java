/*
 * Ticket details read by GetTicketActivity, each field marked @NetJsonFiled; strings default to
 * empty except cost, which stays null unless the response sets it.
 */
package com.galnovik.myticket;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class GetTicketOrderDetailModel extends BaseJsonModel {
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String title = "";
	@NetJsonFiled
	public String time = "";
	@NetJsonFiled
	public String address = "";
	@NetJsonFiled
	public String lon = "";
	@NetJsonFiled
	public String lat = "";
	@NetJsonFiled
	public String cost;
	@NetJsonFiled
	public int id;
}
