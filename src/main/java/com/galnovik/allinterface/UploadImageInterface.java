/*
 * Success carries the uploaded image's ImageInfoModle; failure carries no detail.
 */
package com.galnovik.allinterface;

import com.galnovik.network.ImageInfoModle;

/**
 * Result of an UploadImageAsyncTask, delivered on the UI thread.
 */
public interface UploadImageInterface {
	void onUploadSuccess(ImageInfoModle imageInfoModle);

	void onUploadFail();
}
