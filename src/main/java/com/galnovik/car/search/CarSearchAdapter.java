/*
 * Each CarSearchItem row loads item.img through the shared ImageLoader and shows the name, price
 * and carType. New pages are appended through setData, and clear empties the list and redraws,
 * leaving no rows.
 */
package com.galnovik.car.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Search results: picture, series name, price and type.
 */
public class CarSearchAdapter extends BtBaseAdapter<CarSearchItem> {
	public CarSearchAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_search_item, null);
		}
		CarSearchItem item = mItems.get(position);
		ImageLoader.getInstance().displayImage(item.img, (ImageView) convertView.findViewById(R.id.car_search_item_img));
		((TextView) convertView.findViewById(R.id.car_search_item_text_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.car_search_item_text_price)).setText(item.price);
		((TextView) convertView.findViewById(R.id.car_search_item_text_type)).setText(item.carType);
		return convertView;
	}

	public ArrayList<CarSearchItem> getData() {
		return mItems;
	}

	/** Appends one page of results. */
	public void setData(ArrayList<CarSearchItem> items) {
		// Appends through addItems, so a null page adds nothing but still refreshes.
		addItems(items);
	}

	public void clear() {
		// Clears mItems in place, so a list obtained earlier from getData becomes empty too.
		mItems.clear();
		notifyDataSetChanged();
	}
}
