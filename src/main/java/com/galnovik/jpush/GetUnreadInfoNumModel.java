/*
 * Holds two integer counts read from a network JSON reply through the marked fields.
 */
package com.galnovik.jpush;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

public class GetUnreadInfoNumModel extends BaseJsonModel{
	@NetJsonFiled
	public int num;
	@NetJsonFiled
	public int rewardnum;
}
