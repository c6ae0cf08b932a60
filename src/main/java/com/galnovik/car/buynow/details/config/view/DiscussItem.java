/*
 * One review entry: the reviewer's nickname, picture, star rating, time and text, plus the review
 * id.
 */
package com.galnovik.car.buynow.details.config.view;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 口碑项
 *
 */
public class DiscussItem{

	@NetJsonFiled(name = "com_id")
	public String id;
	@NetJsonFiled(name = "nickname")
	public String nickName;
	@NetJsonFiled(name = "pic")
	public String icon;
	@NetJsonFiled(name = "star")
	public int star;
	@NetJsonFiled(name = "time")
	public String time;
	@NetJsonFiled(name = "content")
	public String content;
}
