/*
 * One picture entry in the list reply. Each annotated field is filled from JSON, and detail holds
 * nested MyMeiTuItemModel entries typed by the annotation's class name.
 */
package com.galnovik.mymeitu;

import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class MyMeiTuSonModel {

	@NetJsonFiled
	public int status;
	@NetJsonFiled
	public String img_id = "";
	@NetJsonFiled
	public int height;
	@NetJsonFiled
	public int width;
	@NetJsonFiled
	public String thumb = "";
	@NetJsonFiled(objClassName="com.galnovik.mymeitu.MyMeiTuItemModel")
	public ArrayList<MyMeiTuItemModel> detail;

	public MyMeiTuSonModel() {
		detail = new ArrayList<MyMeiTuItemModel>();
	}
}
