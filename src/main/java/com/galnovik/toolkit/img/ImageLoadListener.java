/*
 * Receives the progress, failure and completion of one ImageLoader request; url is always the
 * requested address, never the cache key.
 */
package com.galnovik.toolkit.img;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks of one ImageLoader request, on the main thread.
 */
public interface ImageLoadListener {
	/** progress is the downloaded share in percent. */
	void LoadProgress(View imageView, String url, int progress);

	void LoadFailed(View imageView, String url);

	void LoadCompleted(View imageView, Bitmap bitmap, String url);
}
