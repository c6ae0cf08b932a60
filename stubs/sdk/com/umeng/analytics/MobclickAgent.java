// Stand-in for the Umeng analytics SDK's MobclickAgent; there is no analytics service to report to.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
