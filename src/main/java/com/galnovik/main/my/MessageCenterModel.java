/*
 * Response of the message list request, whose data holds one MessageCenterItem per returned
 * message.
 */
package com.galnovik.main.my;

import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonFiled;

import java.util.ArrayList;

public class MessageCenterModel extends BaseJsonModel{
	@NetJsonFiled(objClassName = "com.galnovik.main.my.MessageCenterItem")
	public ArrayList<MessageCenterItem> data;
}
