/*
 * Plain holder filled through setters; nothing checks that all three fields are set.
 */
package com.galnovik.mainfragment;

import android.support.v4.app.Fragment;

/**
 * One bottom tab: its title (also the tab tag), icon and fragment class.
 */
public class TabhostModel {
	private String title;
	private int drawable;
	/**
	 * This is the fragment class the tab shows, not an instance.
	 */
	private Class<? extends Fragment> nowClass;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public Class<? extends Fragment> getNowClass() {
		return nowClass;
	}

	public void setNowClass(Class<? extends Fragment> nowClass) {
		this.nowClass = nowClass;
	}
}
