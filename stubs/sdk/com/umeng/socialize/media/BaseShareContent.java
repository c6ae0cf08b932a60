// Stand-in for the Umeng social SDK's BaseShareContent; the stand-in sends nothing, so it keeps nothing.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	public void setTitle(String title) {
	}

	public void setShareContent(String content) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
