/*
 * Lazily creates one shared instance that decodes drawable resources into bitmaps and caches each
 * one by its resource id in a WeakHashMap, so a repeated request reuses the decoded bitmap.
 */
package com.galnovik.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.WeakHashMap;

public class ShareBmpManager {
	private static ShareBmpManager instance = null;
	WeakHashMap<Integer , Bitmap> mMap = new WeakHashMap<Integer, Bitmap>();
	private ShareBmpManager(){}
	public static synchronized ShareBmpManager getInstance(){
		if(instance == null){
			instance = new ShareBmpManager();
		}
		return instance;
	}
	public Bitmap getShareBmp(Resources res, Integer id){
		Bitmap result = null;
		if(id == null) return result;
		// A missing entry, or one mapped to null, is decoded again. When decoding fails, the trace
		// is printed, null is returned and nothing is cached.
		if(mMap.containsKey(id) && mMap.get(id) != null){
			result = mMap.get(id);
		}else{
			try {
				result = genarateBmpByKey(res, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result != null)
				mMap.put(id, result);
		}
		return result;
	}
	private Bitmap genarateBmpByKey(Resources res, Integer id) {
		return BitmapFactory.decodeResource(res, id);
	}
}
