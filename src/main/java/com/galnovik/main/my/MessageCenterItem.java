/*
 * One message record, whose annotated public fields are filled from each entry of the list
 * response.
 */
package com.galnovik.main.my;

import com.galnovik.toolkit.json.NetJsonFiled;

public class MessageCenterItem {
	@NetJsonFiled
		public String id;
		@NetJsonFiled
		public String title;
		@NetJsonFiled
		public String content;
		@NetJsonFiled
		public String time;
		@NetJsonFiled
		public int userid;
}
