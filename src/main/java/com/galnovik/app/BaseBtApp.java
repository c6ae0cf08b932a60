/*
 * Created once per process. onCreate stores itself in a static field so screens can reach it
 * through getInstance, builds the account store and sets up the shared image loader with memory
 * and disk caching as the default. Activities are kept in the list returned by getActivityList,
 * and clearAllActivity finishes them all together.
 */
package com.galnovik.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.galnovik.manager.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the account store, the shared image loader and the main activities that
 * a double Back closes.
 */
public class BaseBtApp extends Application {
	private static BaseBtApp instance;

	public AccountManager accountManager;

	public ImageLoader new_imageLoader;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public static BaseBtApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance is non-null for the code below and for every activity, since
		// the application is created before them.
		instance = this;
		accountManager = new AccountManager(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		new_imageLoader = ImageLoader.getInstance();
		// ImageLoader.init must run once before any displayImage call; the list adapters call
		// ImageLoader.getInstance() and rely on this setup.
		new_imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	public boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (a null info) counts as disconnected.
		return info != null && info.isConnected();
	}

	public String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/** Finishes every listed activity, which leaves the app. */
	public void clearAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Emptied after the loop so the finished activities are no longer referenced here.
		activityList.clear();
	}
}
