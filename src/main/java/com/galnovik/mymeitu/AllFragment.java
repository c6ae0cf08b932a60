/*
 * The getter returns null until setBtViewPagerModel has run on this fragment.
 */
package com.galnovik.mymeitu;

/**
 * The app's fragment base with the picture a viewer page shows.
 */
public class AllFragment extends com.galnovik.mainfragment.AllFragment {

	private MyMeiTuItemModel btViewPagerModel;

	public MyMeiTuItemModel getBtViewPagerModel() {
		return btViewPagerModel;
	}

	public void setBtViewPagerModel(MyMeiTuItemModel btViewPagerModel) {
		this.btViewPagerModel = btViewPagerModel;
	}
}
