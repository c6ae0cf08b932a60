/*
 * Takes all its behaviour from the Umeng socialize WXCallbackActivity and adds nothing of its own.
 */
package com.galnovik.car.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {

}
