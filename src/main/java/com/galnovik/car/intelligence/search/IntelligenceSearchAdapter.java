package com.galnovik.car.intelligence.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Filter rows: step name on the left, chosen value on the right.
 */
public class IntelligenceSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<IntelligenceSearchItem> data = new ArrayList<IntelligenceSearchItem>();

	public IntelligenceSearchAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.intelligence_container_item, null);
		}
		((TextView) convertView.findViewById(R.id.intellgience_item_title)).setText(data.get(position).leftData);
		((TextView) convertView.findViewById(R.id.intellgience_item_data)).setText(data.get(position).rightDaa);
		return convertView;
	}

	public void setData(ArrayList<IntelligenceSearchItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
