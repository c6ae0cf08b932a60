// Stand-in for the Umeng social SDK's UMSocialService. It reaches no share or sign-in service: a share
// ends in a failure code and a sign-in in an error, given to the listener on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	/** Neither 200 (shared) nor 40000 (cancelled): the post was not delivered. */
	private static final int NOT_DELIVERED = -1;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	// The stand-in sends nothing, so it keeps none of the content.
	public void setShareMedia(UMediaObject media) {
	}

	public void setShareContent(String content) {
	}

	public void setAppWebSite(String url) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, NOT_DELIVERED, entity);
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SocializeException("no sign-in service"), platform);
			}
		});
	}
}
