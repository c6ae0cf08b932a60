// Stand-in for the Umeng social SDK's WXCallbackActivity, which WeChat opens after a share; no share
// reaches WeChat through the stand-in, so there is nothing to hand on and it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
