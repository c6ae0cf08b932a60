/*
 * Holds rows in the public mItems list, which getCount and getItem read and which subclasses bind
 * in getView. Subclasses may replace mItems outright, and every replacement must be followed by
 * notifyDataSetChanged.
 */
package com.galnovik.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over mItems; subclasses supply getView and inflate through mContext.
 */
public abstract class BtBaseAdapter<T> extends BaseAdapter {
	protected BaseActivity mContext;

	public ArrayList<T> mItems = new ArrayList<T>();

	public BtBaseAdapter(BaseActivity context) {
		mContext = context;
	}

	/** Appends the items (a null list adds nothing) and refreshes the list. */
	public void addItems(ArrayList<T> items) {
		if (items != null) {
			mItems.addAll(items);
		}
		// Notifies even when nothing was added, so a null page still redraws the list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted before it.
		return position;
	}
}
