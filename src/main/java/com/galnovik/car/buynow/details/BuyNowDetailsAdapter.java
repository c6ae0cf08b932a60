package com.galnovik.car.buynow.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Models of a series: name, description and price per row.
 */
public class BuyNowDetailsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BuyNowDetailsCarItem> data = new ArrayList<BuyNowDetailsCarItem>();

	public BuyNowDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_now_details_list_item, null);
		}
		BuyNowDetailsCarItem item = data.get(position);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_kuan_shi)).setText(item.name);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_ma_li)).setText(item.des);
		((TextView) convertView.findViewById(R.id.buy_now_details_item_price)).setText(item.price);
		return convertView;
	}

	public ArrayList<BuyNowDetailsCarItem> getData() {
		return data;
	}

	/** Appends one page of rows. */
	public void setData(ArrayList<BuyNowDetailsCarItem> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}
}
