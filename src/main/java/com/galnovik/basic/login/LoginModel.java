/*
 * Holds the account data from a login reply. The status and info fields that LoginActivity reads
 * come from BaseJsonModel.
 */
package com.galnovik.basic.login;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class LoginModel extends BaseJsonModel {
	@NetJsonFiled
	public String username = "";
	@NetJsonFiled
	public String nickname = "";
	@NetJsonFiled
	public String phone = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String token = "";
	@NetJsonFiled
	public int sex;
	@NetJsonFiled
	public int userid;
	/**
	 * 消息接受:1接收;0不接收
	 */
	@NetJsonFiled
	public int isinfo;
	/**
	 * 赞推送:1接收;0不接收
	 */
	@NetJsonFiled
	public int ispraise;
	/**
	 * 评论推送:1接收;0不接收
	 */
	@NetJsonFiled
	public int iscomment;

}
