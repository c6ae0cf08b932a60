/*
 * Holds order configuration texts, a pay string and a picture, each marked with NetJsonFiled;
 * unlike GenOrderModel its strings start as null and save as zero.
 */
package com.galnovik.car.pay;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class GetOrderConfigInfoModel extends BaseJsonModel {

	@NetJsonFiled
	public int save;
	@NetJsonFiled
	public String title;
	@NetJsonFiled
	public String subtitle;
	@NetJsonFiled
	public String pay;
	@NetJsonFiled
	public String title1;
	@NetJsonFiled
	public String title2;
	@NetJsonFiled
	public String info1;
	@NetJsonFiled
	public String info2;
	@NetJsonFiled
	public String pic;

}
