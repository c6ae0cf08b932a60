/*
 * Static helpers with no state of their own; doUserIconBitmap uses the app object only for its
 * cache dir. getImageUriPath and doUserIconBitmap together turn a picked image URI into a smaller
 * JPEG file.
 */
package com.galnovik.tool;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnovik.app.BaseBtApp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, text, time, network and image helpers.
 */
public class BtUtil {
	/** Longest side of a processed user image, in pixels. */
	private static final int MAX_IMAGE_SIDE = 800;

	public static int GetScreenWidth(Context context) {
		// Width at the current orientation, so the value changes with rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean IsEmpty(String s) {
		// A string of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static String convertTime(long millis) {
		// Formats in the device's time zone, to the minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	public static float dip2px(Context context, float dpValue) {
		// The added 0.5 lets a cast to int round to nearest: 10 dp at density 1.5 gives 15.5,
		// which casts to 15.
		return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/** Screens of 480 px width or less (800x480 and smaller). */
	public static boolean is800x480(Context context) {
		return GetScreenWidth(context) <= 480;
	}

	/** 720p class screens. */
	public static boolean isHighResolution(Context context) {
		int width = GetScreenWidth(context);
		// Widths from 481 to 719 match none of the three size checks.
		return width >= 720 && width < 1080;
	}

	/** 1080p and wider screens. */
	public static boolean isBestHigh(Context context) {
		return GetScreenWidth(context) >= 1080;
	}

	public static boolean isWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null on a device without Wi-Fi.
		return wifi != null && wifi.isConnected();
	}

	/**
	 * Scales the image at path down to MAX_IMAGE_SIDE and writes it as a JPEG in the cache dir. An
	 * image that can't be decoded is returned as it is.
	 */
	public static File doUserIconBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without loading pixels.
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles until the longest side fits. For 3000 px, 3000 and 1500 are too big, and 3000/4
		// = 750 stops the loop at inSampleSize 4.
		while (side / options.inSampleSize > MAX_IMAGE_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// null when the file is not a decodable image.
		if (bitmap == null) {
			return new File(path);
		}
		// Each call writes a new file, and nothing here deletes older ones.
		File file = new File(BaseBtApp.getInstance().getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The output is a quality-85 JPEG whatever the input format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			// On a write error the original file is returned, just as for an undecodable image.
			return new File(path);
		} finally {
			// Runs on both paths, since the bitmap is no longer needed once written or failed.
			bitmap.recycle();
		}
		return file;
	}

	/** File path of a picked image: a file:// URI's path, or the media store's data column. */
	public static String getImageUriPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the data column is requested, so it is column 0.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// null when the query returns no cursor or no row.
		return path;
	}
}
