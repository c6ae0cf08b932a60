/*
 * Reply for the comment-list request: besides the inherited status and info that the activity
 * checks, it carries image fields and the page of comments in data.
 */
package com.galnovik.seemeitu;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class SeeMeiTuPingLunModel extends BaseJsonModel {

	@NetJsonFiled
	public String img_id = "";
	@NetJsonFiled
	public String img = "";
	@NetJsonFiled
	public String tag = "";
	/**
	 * objClassName names the element class for the entries of data.
	 */
	@NetJsonFiled(objClassName = "com.galnovik.seemeitu.SeeMeiTuPingLunSonModel")
	public ArrayList<SeeMeiTuPingLunSonModel> data = new ArrayList<SeeMeiTuPingLunSonModel>(); 
}
