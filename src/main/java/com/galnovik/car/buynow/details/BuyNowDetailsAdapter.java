/*
 * Shows one BuyNowDetailsCarItem per row in a single layout. setData appends rather than replaces,
 * so repeated calls build up pages, and getData exposes the live list.
 */
package com.galnovik.car.buynow.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Models of a series: name, description and price per row.
 */
public class BuyNowDetailsAdapter extends BtBaseAdapter<BuyNowDetailsCarItem> {
	public BuyNowDetailsAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as it is; all three texts are set below, so none of its
			// old text remains.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_now_details_list_item, null);
		}
		BuyNowDetailsCarItem item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_kuan_shi)).setText(item.name);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_ma_li)).setText(item.des);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_price)).setText(item.price);
		return convertView;
	}

	public ArrayList<BuyNowDetailsCarItem> getData() {
		return mItems;
	}

	/** Appends one page of rows. */
	public void setData(ArrayList<BuyNowDetailsCarItem> items) {
		// Delegates to addItems, so a null page adds nothing but still refreshes the list.
		addItems(items);
	}
}
