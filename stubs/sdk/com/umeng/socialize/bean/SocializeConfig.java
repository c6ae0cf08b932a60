// Stand-in for the Umeng social SDK's SocializeConfig. The stand-in shows no toasts, share board or
// location and signs in nowhere, so these settings change nothing.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SinaSsoHandler;

public class SocializeConfig {
	public void closeToast() {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setDefaultShareLocation(boolean shareLocation) {
	}

	public void setSsoHandler(SinaSsoHandler handler) {
	}
}
