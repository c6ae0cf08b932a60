package com.galnovik.car.buynow.listguide.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Hot-brand grid cells: logo and name.
 */
public class HeadViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HeadViewItem> data = new ArrayList<HeadViewItem>();

	public HeadViewAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.small_car_item, null);
		}
		((ImageView) convertView.findViewById(R.id.small_car_item_img)).setImageResource(data.get(position).imgId);
		((TextView) convertView.findViewById(R.id.small_car_item_text)).setText(data.get(position).name);
		return convertView;
	}

	public void setData(ArrayList<HeadViewItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
