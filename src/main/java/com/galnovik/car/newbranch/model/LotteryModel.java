/*
 * Holds one lottery record parsed from JSON, with every field a string, including the order id,
 * the payment fields and the picture.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 抽奖信息的model
 */
public class LotteryModel extends BaseJsonModel {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String title;
	@NetJsonFiled
	public String subtitle;
	@NetJsonFiled
	public String orderid;
	@NetJsonFiled
	public String pay;
	@NetJsonFiled
	public String payinstruct;
	@NetJsonFiled
	public String pic;

}
