/*
 * Response model for registration holding the user's sex, userid, phone, pic and token, each
 * marked NetJsonFiled and defaulting to zero or empty.
 */
package com.galnovik.basic.register;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 注册
 * 
 * 
 */
public class NewRegisterModel extends BaseJsonModel {

	@NetJsonFiled
	public int sex = 0;
	@NetJsonFiled
	public int userid = 0;

	@NetJsonFiled
	public String phone = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String token = "";

}
