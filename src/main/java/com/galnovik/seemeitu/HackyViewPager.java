/*
 * Swallowing the exception turns a bad multi-touch event into one that is simply not intercepted,
 * so the child keeps the gesture and the app does not crash. setPageDate attaches a state-saving
 * fragment adapter over a picture list.
 */
package com.galnovik.seemeitu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galnovik.mymeitu.MyMeiTuItemModel;

import java.util.ArrayList;

/**
 * ViewPager of zoomable pictures. PhotoView's multi-touch zoom can make ViewPager throw
 * IllegalArgumentException (pointer index out of range); such an event is not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * One SeeMeituFragment per picture; the adapter is set at once.
	 */
	public void setPageDate(FragmentActivity activity, final ArrayList<MyMeiTuItemModel> list) {
		// FragmentStatePagerAdapter drops fragments far from the current page and keeps only their
		// saved state.
		setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// The list is read live, not copied, so change it only together with
				// notifyDataSetChanged on this adapter.
				return list.size();
			}

			@Override
			public Fragment getItem(int position) {
				// A new fragment is created per call, and its model is set before the pager adds
				// it.
				SeeMeituFragment fragment = new SeeMeituFragment();
				fragment.setBtViewPagerModel(list.get(position));
				return fragment;
			}
		});
	}
}
