/*
 * Static wrappers that delegate to BtUtil, plus a time formatter.
 */
package com.galnovik.car.buynow.listguide.util;

import android.content.Context;

import com.galnovik.tool.BtUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the brand guide and the comment screens.
 */
public class ListGuideUtil {

	public static boolean isHighResolution(Context context) {
		return BtUtil.isHighResolution(context);
	}

	public static boolean IsEmpty(String s) {
		return BtUtil.IsEmpty(s);
	}

	public static float dip2px(Context context, float dip) {
		return BtUtil.dip2px(context, dip);
	}

	public static int GetScreenWidth(Context context) {
		return BtUtil.GetScreenWidth(context);
	}

	/** Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String getTimeSec(long millis) {
		// Builds a new formatter on every call and formats in the device's default locale and time
		// zone, with hours in 24-hour form.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
