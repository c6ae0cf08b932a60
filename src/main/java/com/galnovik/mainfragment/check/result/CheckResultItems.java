/*
 * Search response model: inherited status and info report the outcome, and data holds rows whose
 * element class the annotation names.
 */
package com.galnovik.mainfragment.check.result;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class CheckResultItems extends BaseJsonModel {
	@NetJsonFiled(objClassName = "com.galnovik.mainfragment.check.result.CheckResultItem")
	public ArrayList<CheckResultItem> data = new ArrayList<CheckResultItem>();
}
