/*
 * Holds one colour entry from the JSON list; the colour adapter shows only val.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 颜色对象
 */
public class Choose_Color_Item {
	@NetJsonFiled
	public String id;
	@NetJsonFiled
	public String val;
	@NetJsonFiled
	public String status;

}
