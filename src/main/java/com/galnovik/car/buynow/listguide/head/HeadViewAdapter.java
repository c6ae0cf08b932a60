/*
 * Binds HeadViewItem cells: imgId is a drawable resource shown as the logo, and the name is shown
 * below it. setData replaces the whole list.
 */
package com.galnovik.car.buynow.listguide.head;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Hot-brand grid cells: logo and name.
 */
public class HeadViewAdapter extends BtBaseAdapter<HeadViewItem> {
	public HeadViewAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are bound again in full, since both the image and the text are set on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.small_car_item, null);
		}
		((ImageView) convertView.findViewById(R.id.small_car_item_img)).setImageResource(mItems.get(position).imgId);
		((TextView) convertView.findViewById(R.id.small_car_item_text)).setText(mItems.get(position).name);
		return convertView;
	}

	public void setData(ArrayList<HeadViewItem> data) {
		// Stores the caller's list directly rather than copying it.
		mItems = data;
		notifyDataSetChanged();
	}
}
