package com.galnovik.car.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Search results: picture, series name, price and type.
 */
public class CarSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CarSearchItem> data = new ArrayList<CarSearchItem>();

	public CarSearchAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.car_search_item, null);
		}
		CarSearchItem item = data.get(position);
		ImageLoader.getInstance().displayImage(item.img, (ImageView) convertView.findViewById(R.id.car_search_item_img));
		((TextView) convertView.findViewById(R.id.car_search_item_text_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.car_search_item_text_price)).setText(item.price);
		((TextView) convertView.findViewById(R.id.car_search_item_text_type)).setText(item.carType);
		return convertView;
	}

	public ArrayList<CarSearchItem> getData() {
		return data;
	}

	/** Appends one page of results. */
	public void setData(ArrayList<CarSearchItem> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
