/*
 * Response model for car registration details. PayRegisterActivity shows its title, subtitle,
 * price, des and pic, and each field is null until it is filled.
 */
package com.galnovik.car.pay.register;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 报名
 */
public class BaoMingModel extends BaseJsonModel{
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String pic;
	@NetJsonFiled   
	public String price;
	@NetJsonFiled 
	public String subtitle;
	@NetJsonFiled
	public String title;
	@NetJsonFiled
	public String des;
}
