/*
 * One timeline step: a title, a descriptive line and an integer status that the adapter colours
 * by.
 */
package com.galnovik.myorder;

import com.galnovik.toolkit.json.NetJsonFiled;

public class MyOrderInfoSonModel {
	@NetJsonFiled
	public String title = "";
	@NetJsonFiled
	public String des = "";
	@NetJsonFiled
	public int status;
}
