// Stand-in for the Umeng update SDK's UmengUpdateAgent; there is no update service, so no update is offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
