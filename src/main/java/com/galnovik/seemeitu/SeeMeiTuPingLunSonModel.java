/*
 * One comment row, filled from a reply's data list or built locally by the activity for a newly
 * posted comment.
 */
package com.galnovik.seemeitu;

import com.galnovik.toolkit.json.NetJsonFiled;

/**
 * 
 * 看美图评论集合二级模型
 * 
 */

public class SeeMeiTuPingLunSonModel {
	@NetJsonFiled
	public String com_id = "";
	@NetJsonFiled
	public String pic = "";
	@NetJsonFiled
	public String nickname = "";
	@NetJsonFiled
	public String content = "";
	@NetJsonFiled
	public String time = "";
}
