/*
 * Holds the result of a shake from JSON: an int size plus the expire_time, state, info and time
 * strings, which are null until assigned.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 摇一摇返回values的model
 */
public class ShakeModel extends BaseJsonModel {
	
	@NetJsonFiled
	public int size;
	@NetJsonFiled
	public String expire_time;
	@NetJsonFiled
	public String state;
	@NetJsonFiled
	public String info;
	@NetJsonFiled
	public String time;
	
	
}
