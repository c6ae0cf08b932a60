package com.galnovik.car.buynow.details.config.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;

import java.util.ArrayList;

/**
 * Configuration rows: "key value", and section titles (dataType 0) showing their name on grey.
 */
public class ConfigAdapter extends BaseAdapter {
	private BaseActivity context;
	private ArrayList<ConfigListItem> data = new ArrayList<ConfigListItem>();

	public ConfigAdapter(BaseActivity context) {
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
			convertView = context.getLayoutInflater().inflate(R.layout.buy_now_details_config_item, null);
		}
		ConfigListItem item = data.get(position);
		boolean title = item.dataType == 0;
		((TextView) convertView.findViewById(R.id.buy_now_details_config_item_text_left)).setText(title ? item.rightData : item.leftData);
		((TextView) convertView.findViewById(R.id.buy_now_details_config_item_text_right)).setText(title ? "" : item.rightData);
		convertView.setBackgroundColor(title ? Color.argb(0xff, 0xe9, 0xe9, 0xe9) : Color.WHITE);
		return convertView;
	}

	public void setData(ArrayList<ConfigListItem> items) {
		data = items;
		notifyDataSetChanged();
	}
}
