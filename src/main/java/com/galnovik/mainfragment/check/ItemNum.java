package com.galnovik.mainfragment.check;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * JSON model with three integer fields, each marked for BaseJsonModel mapping.
 */
public class ItemNum extends BaseJsonModel {

	@NetJsonFiled
	public int seq;
	@NetJsonFiled
	public int snum;
	@NetJsonFiled
	public int tsum;
}
