/*
 * Holds the account fields that a successful registration reply carries, each marked
 * @NetJsonFiled; the string fields default to empty rather than null.
 */
package com.galnovik.basic.register;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class RegisterModel extends BaseJsonModel {
	@NetJsonFiled
	public int userid;
	@NetJsonFiled
	public String nickname="";
	@NetJsonFiled
	public int sex;
	@NetJsonFiled
	public String phone = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String username = "";
	@NetJsonFiled
	public String token = "";
}
