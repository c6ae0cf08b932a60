/*
 * Response model for the review list: an integer tag plus a list of review entries, created empty
 * so the list field is never null.
 */
package com.galnovik.car.buynow.details.config.view;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 口碑界面数据模型
 */
public class DiscussItems extends BaseJsonModel{

	@NetJsonFiled
	public int tag;

	@NetJsonFiled(objClassName = "com.galnovik.car.buynow.details.config.view.DiscussItem")
	public ArrayList<DiscussItem> data = new ArrayList<DiscussItem>();

}
