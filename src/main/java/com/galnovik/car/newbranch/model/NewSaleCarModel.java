/*
 * Holds weekly values, user fields and a token from JSON; the strings start empty and the ints
 * start at zero until assigned.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class NewSaleCarModel extends BaseJsonModel {
	@NetJsonFiled
	public String lastweek = "";
	@NetJsonFiled
	public String thisweek = "";
	@NetJsonFiled
	public int sex;
	@NetJsonFiled
	public int userid;
	@NetJsonFiled
	public String token = "";
}
