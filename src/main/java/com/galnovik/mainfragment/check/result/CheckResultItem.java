/*
 * One result row of string fields tagged @NetJsonFiled; the activity uses name and id for details.
 */
package com.galnovik.mainfragment.check.result;

import com.galnovik.toolkit.json.NetJsonFiled;

public class CheckResultItem {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String pic;
	@NetJsonFiled
	public String name;
	@NetJsonFiled
	public String des;
	@NetJsonFiled
	public String price;
}
