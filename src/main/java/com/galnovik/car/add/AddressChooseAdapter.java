package com.galnovik.car.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.add.db.AddressDBItem;

import java.util.ArrayList;

/**
 * City list: section titles and city rows.
 */
public class AddressChooseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AddressDBItem> data = new ArrayList<AddressDBItem>();

	public AddressChooseAdapter(Context context) {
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).dataType == AddressItem.TYPE_TITLE ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean title = getItemViewType(position) == 0;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(title ? R.layout.add_choose_title_item : R.layout.add_choose_name_item, null);
		}
		((TextView) convertView.findViewById(title ? R.id.add_choose_title_text : R.id.add_choose_name_text)).setText(data.get(position).getsName());
		return convertView;
	}

	public ArrayList<AddressDBItem> getData() {
		return data;
	}

	public void setData(ArrayList<AddressDBItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
