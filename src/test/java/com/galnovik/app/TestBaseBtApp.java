/*
 * Runs BaseBtApp's own setup first, then registers stubhost.MediaProvider under
 * MediaStore.AUTHORITY, so the app's content resolver queries for that authority reach it.
 */
package com.galnovik.app;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

import stubhost.MediaProvider;

/**
 * The app as the tests and the start host it (Robolectric takes this Test-named class in place of the manifest's
 * application): the host's media provider stand-in is registered before any screen starts.
 */
public class TestBaseBtApp extends BaseBtApp {
	@Override
	public void onCreate() {
		super.onCreate();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}
}
