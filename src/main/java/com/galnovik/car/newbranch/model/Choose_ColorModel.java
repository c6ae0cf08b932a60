/*
 * Holds the colour list from a JSON response; colors starts as an empty list rather than null, so
 * readers can iterate it before it is filled.
 */
package com.galnovik.car.newbranch.model;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

/**
 * 颜色选择model
 */
public class Choose_ColorModel extends BaseJsonModel {
	@NetJsonFiled(objClassName = "com.galnovik.car.newbranch.model.Choose_Color_Item")
	public ArrayList<Choose_Color_Item> colors = new ArrayList<Choose_Color_Item>();
}
