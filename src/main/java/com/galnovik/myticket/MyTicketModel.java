/*
 * Ticket-list response: the base status and info fields plus a data list whose elements are built
 * as MyTicketSonModel.
 */
package com.galnovik.myticket;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 模块  接口返回的对象
 */
public class MyTicketModel extends BaseJsonModel {
	@NetJsonFiled(objClassName="com.galnovik.myticket.MyTicketSonModel")
	public ArrayList<MyTicketSonModel> data = new ArrayList<MyTicketSonModel>();
}
