/*
 * Renders AddressDBItem rows with one of two layouts chosen by dataType, so section headers and
 * cities are recycled separately. setData replaces the whole list rather than appending.
 */
package com.galnovik.car.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;
import com.galnovik.car.add.db.AddressDBItem;

import java.util.ArrayList;

/**
 * City list: section titles and city rows.
 */
public class AddressChooseAdapter extends BtBaseAdapter<AddressDBItem> {
	public AddressChooseAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a title row and 1 any other row; with a view type count of 2, the list hands
		// back only a convertView of the same type, so the inflated layout matches the id looked
		// up below.
		return mItems.get(position).dataType == AddressItem.TYPE_TITLE ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean title = getItemViewType(position) == 0;
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(title ? R.layout.add_choose_title_item : R.layout.add_choose_name_item, null);
		}
		((TextView) convertView.findViewById(title ? R.id.add_choose_title_text : R.id.add_choose_name_text)).setText(mItems.get(position).getsName());
		return convertView;
	}

	public ArrayList<AddressDBItem> getData() {
		return mItems;
	}

	public void setData(ArrayList<AddressDBItem> data) {
		// Keeps the caller's list itself, so later changes to that list show after the next
		// notify.
		mItems = data;
		notifyDataSetChanged();
	}
}
