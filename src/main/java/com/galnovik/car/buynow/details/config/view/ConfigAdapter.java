/*
 * Draws every ConfigListItem in one layout and uses dataType to decide what each column and the
 * background show. setData replaces the list with the caller's own.
 */
package com.galnovik.car.buynow.details.config.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Configuration rows: "key value", and section titles (dataType 0) showing their name on grey.
 */
public class ConfigAdapter extends BtBaseAdapter<ConfigListItem> {
	public ConfigAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.buy_now_details_config_item, null);
		}
		ConfigListItem item = mItems.get(position);
		// A title row takes its name from rightData, not leftData, and its right column is
		// blanked, so a recycled value row keeps no leftover value.
		boolean title = item.dataType == 0;
		((TextView) convertView.findViewById(R.id.buy_now_details_config_item_text_left)).setText(title ? item.rightData : item.leftData);
		((TextView) convertView.findViewById(R.id.buy_now_details_config_item_text_right)).setText(title ? "" : item.rightData);
		// The background is set on every bind, in both cases, because a recycled view may still
		// carry the other colour.
		convertView.setBackgroundColor(title ? Color.argb(0xff, 0xe9, 0xe9, 0xe9) : Color.WHITE);
		return convertView;
	}

	public void setData(ArrayList<ConfigListItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}
}
