/*
 * Response model for a submitted registration. PayRegisterActivity forwards its carid, orderid,
 * title, pay, des and pic as extras to PayActivity.
 */
package com.galnovik.car.pay.register;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 提交报名结果
 */
public class SubmitBMModel extends BaseJsonModel{

	@NetJsonFiled
	public String carid;
	@NetJsonFiled
	public String orderid;
	@NetJsonFiled
	public String subtilte;
	@NetJsonFiled
	public String title;
	@NetJsonFiled
	public String pic;
	@NetJsonFiled
	public String  pay;
	@NetJsonFiled
	public String des;
}
