/*
 * Plain data holder for one ad entry, with its string fields starting empty.
 */
package com.galnovik.basic.login;

import com.galnovik.toolkit.json.NetJsonFiled;

public class AdsModel {
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String url = "";
	@NetJsonFiled
	public int type;
	@NetJsonFiled
	public String series_id = "";
	@NetJsonFiled
	public String title = "";
}
