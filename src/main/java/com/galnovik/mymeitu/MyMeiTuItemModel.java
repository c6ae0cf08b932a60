/*
 * Fields marked NetJsonFiled are filled from the reply by the app's JSON parser. The setters let a
 * screen update the tag and the counts in place.
 */
package com.galnovik.mymeitu;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * One picture of an entry's detail list: its full-size URL, this user's praise tag ("1" =
 * praised) and the praise and comment counts as numeric strings.
 */
public class MyMeiTuItemModel {

	/**
	 * img_id has no getter and is read directly.
	 */
	@NetJsonFiled
	public String img_id = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String tag = "";
	/**
	 * Both counts default to 0, so an item missing them still shows a number.
	 */
	@NetJsonFiled
	public String praisenum = "0";
	@NetJsonFiled
	public String commentnum = "0";

	public String getPic() {
		return pic;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
}
