/*
 * ImageLoader.display reads these per-request options: the listener it calls back and, when
 * autoScale is on and both bounds are positive, the bounds that choose the fit decode and a
 * separate cache key. Each loader's default instance is shared by all of its display(ImageView,
 * String) calls, so a change there affects later requests.
 */
package com.galnovik.toolkit.img.bitmap.core;

import com.galnovik.toolkit.img.ImageLoadListener;

/**
 * How ImageLoader shows one image: its listener, and with autoScale the bounds (pixels) the image
 * is scaled down to fit, keeping its ratio.
 */
public class BitmapDisplayConfig {
	private ImageLoadListener listener;
	private boolean autoScale;
	private int bitmapWidth;
	private int bitmapHeight;

	public ImageLoadListener getListener() {
		return listener;
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
