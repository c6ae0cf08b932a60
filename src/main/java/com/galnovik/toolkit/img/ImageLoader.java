/*
 * display tags the view with a cache key and answers a cache hit at once; otherwise it sets the
 * loading drawable and queues a task. The task reads all the bytes, posting progress, then decodes
 * them either against the screen or fitted to the config's bounds. It posts the result through a
 * main-looper Handler, which caches it, sets it only if the view's tag still matches, and informs
 * the listener. The pool and the cache are static; loadingImage, loadfailImage and displayConfig
 * belong to each instance.
 */
package com.galnovik.toolkit.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.galnovik.toolkit.img.bitmap.core.BitmapDisplayConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http:// and file:// addresses into ImageViews on worker threads, decodes them
 * no larger than the screen (or the config's bounds with autoScale), and keeps them in a memory
 * cache shared by all loaders.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static boolean debugLog;
	/**
	 * At most three reads and decodes run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * The budget is one eighth of the VM's maximum heap, counted in bytes through sizeOf. For
	 * example, a 256 MB limit holds 32 MB of bitmaps before the least recently used entries are
	 * evicted.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DisplayMetrics screen;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private int loadingImage;
	private int loadfailImage;

	private ImageLoader(Context context) {
		screen = context.getResources().getDisplayMetrics();
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(context);
	}

	public static void SetDebugLog(boolean debug) {
		debugLog = debug;
	}

	/** The config display(ImageView, String) uses. */
	public BitmapDisplayConfig getDisplayConfig() {
		return displayConfig;
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	/** The cached full-size image of url, or null when it has not been loaded. */
	public Bitmap getBitmapFromCache(String url) {
		return memoryCache.get(url);
	}

	public Boolean display(ImageView imageView, String url) {
		return display(imageView, url, displayConfig);
	}

	/** Returns true when the image came from the memory cache. */
	public Boolean display(final ImageView imageView, final String url, final BitmapDisplayConfig config) {
		// Both bounds must be positive, otherwise autoScale is ignored. Scaled keys carry the
		// bounds, so one url decoded for 100x100 and for the screen is cached twice, e.g. as
		// "u#100x100" and "u".
		final boolean scaled = config.isAutoScale() && config.getBitmapWidth() > 0 && config.getBitmapHeight() > 0;
		final String key = scaled ? url + "#" + config.getBitmapWidth() + "x" + config.getBitmapHeight() : url;
		final ImageLoadListener listener = config.getListener();
		// The tag marks which request owns the view, so a later display call on a recycled view
		// keeps an earlier result from being shown there.
		imageView.setTag(key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			log("memory cache: " + key);
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.LoadCompleted(imageView, cached, url);
			}
			return true;
		}
		// Zero means no loading drawable is set, and the view keeps whatever it showed before.
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] bytes = read(imageView, url, listener);
					bitmap = scaled ? decode(bytes, config.getBitmapWidth(), config.getBitmapHeight(), true)
							: decode(bytes, screen.widthPixels, screen.heightPixels, false);
				} catch (IOException e) {
					log("load failed: " + url + " " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If a newer display call re-tagged the view, the result is still cached
						// and passed to the listener but not shown.
						boolean current = key.equals(imageView.getTag());
						if (result == null) {
							if (current && loadfailImage != 0) {
								imageView.setImageResource(loadfailImage);
							}
							if (listener != null) {
								listener.LoadFailed(imageView, url);
							}
							return;
						}
						memoryCache.put(key, result);
						if (current) {
							imageView.setImageBitmap(result);
						}
						if (listener != null) {
							listener.LoadCompleted(imageView, result, url);
						}
					}
				});
			}
		});
		return false;
	}

	private byte[] read(final ImageView imageView, final String url, final ImageLoadListener listener)
			throws IOException {
		log("load: " + url);
		InputStream in;
		int length = -1;
		if (url.startsWith("file://")) {
			in = new FileInputStream(url.substring("file://".length()));
		} else {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 fails the load.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			length = connection.getContentLength();
			in = connection.getInputStream();
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				if (length > 0 && listener != null) {
					// One callback is posted per chunk read, up to 8 KB each; e.g. 24576 of 98304
					// bytes gives 25.
					final int progress = out.size() * 100 / length;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.LoadProgress(imageView, url, progress);
						}
					});
				}
			}
			return out.toByteArray();
		} finally {
			// Closes the file or connection stream even when reading throws.
			in.close();
		}
	}

	/**
	 * Decodes with the largest power-of-two subsampling that keeps the image at least width x height,
	 * then, when fit is set, scales it down to fit within width x height.
	 */
	private static Bitmap decode(byte[] bytes, int width, int height, boolean fit) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// This pass reads only the bounds and allocates no pixels; bytes that do not decode leave
		// outWidth or outHeight at zero or below.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image");
		}
		int sample = 1;
		// Doubles the sample while the halved size still covers the target. A 4000x3000 image for
		// 720x1280 stops at 2, because 3000/4 = 750 < 1280, and decodes to 2000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		// For example, a 2000x1500 image fitted to 300x300 is decoded at sample 4 to 500x375, then
		// scale 0.6 gives 300x225. With fit unset, or a scale of 1 or more, the decoded bitmap is
		// kept.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (fit && scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	private static void log(String msg) {
		// The flag is static, so SetDebugLog switches logging for every loader.
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
