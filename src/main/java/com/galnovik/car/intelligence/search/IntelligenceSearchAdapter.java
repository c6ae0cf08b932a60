/*
 * Binds IntelligenceSearchItem rows into one layout, leftData into the title view and rightData
 * into the data view. setData swaps in the caller's list and refreshes.
 */
package com.galnovik.car.intelligence.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Filter rows: step name on the left, chosen value on the right.
 */
public class IntelligenceSearchAdapter extends BtBaseAdapter<IntelligenceSearchItem> {
	public IntelligenceSearchAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root element are
			// dropped.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.intelligence_container_item, null);
		}
		((TextView) convertView.findViewById(R.id.intellgience_item_title)).setText(mItems.get(position).leftData);
		((TextView) convertView.findViewById(R.id.intellgience_item_data)).setText(mItems.get(position).rightData);
		return convertView;
	}

	public void setData(ArrayList<IntelligenceSearchItem> data) {
		// Later edits to that same list show only after another notifyDataSetChanged.
		mItems = data;
		notifyDataSetChanged();
	}
}
