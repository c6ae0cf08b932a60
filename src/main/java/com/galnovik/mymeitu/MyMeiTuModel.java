/*
 * Parsed reply of the picture-list request: the base status and info plus a data list whose
 * elements the annotation types as MyMeiTuSonModel.
 */
package com.galnovik.mymeitu;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class MyMeiTuModel extends BaseJsonModel {

	@NetJsonFiled(objClassName="com.galnovik.mymeitu.MyMeiTuSonModel")
	public ArrayList<MyMeiTuSonModel> data;

	public MyMeiTuModel() {
		// Starts empty, so data is never null before parsing.
		data = new ArrayList<MyMeiTuSonModel>();

	}
}
