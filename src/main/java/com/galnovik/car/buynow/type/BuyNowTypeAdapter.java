/*
 * Two view types keep header rows and series rows in separate recycling pools, so getView can
 * reuse a convertView without checking its layout. Header rows show only item.group. Series rows
 * load item.pic through the shared ImageLoader and show the name and price. setData replaces the
 * whole list.
 */
package com.galnovik.car.buynow.type;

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
 * Series list: type 0 rows are group headers, type 1 rows are series.
 */
public class BuyNowTypeAdapter extends BtBaseAdapter<BuyNowTypeItem> {
	public BuyNowTypeAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 0, not just 1, renders as a series row.
		return mItems.get(position).type == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyNowTypeItem item = mItems.get(position);
		// A convertView passed here already has the layout for this row type, because the list
		// recycles views by getItemViewType.
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_now_item_title, null);
			}
			((TextView) convertView.findViewById(R.id.buy_now_item_title_text)).setText(item.group);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_now_type_item, null);
		}
		ImageLoader.getInstance().displayImage(item.pic, (ImageView) convertView.findViewById(R.id.buy_now_type_item_img));
		((TextView) convertView.findViewById(R.id.buy_now_item_type_text_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.buy_now_item_type_text_price)).setText(item.price);
		return convertView;
	}

	public ArrayList<BuyNowTypeItem> getData() {
		return mItems;
	}

	public void setData(ArrayList<BuyNowTypeItem> data) {
		// Replaces the list, unlike the appending setData of the paged adapters.
		mItems = data;
		notifyDataSetChanged();
	}
}
