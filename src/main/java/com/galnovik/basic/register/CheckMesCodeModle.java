/*
 * Response model for the SMS code check, carrying the token and user id that the password reset
 * request later sends back.
 */
package com.galnovik.basic.register;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 验证短信验证码
 * 
 * 
 */
public class CheckMesCodeModle extends BaseJsonModel {

	@NetJsonFiled
	public String token = "";
	@NetJsonFiled
	public int userid = 0;
}
