/*
 * Lays out two brand sections as list rows: a title at position 0, the hot rows, a second title,
 * then the rows of all brands. Each content row is a BuyNowItemView showing up to LINE (4) items,
 * which reads hotData and allData back through the getters to pick its items. With 6 hot and 9
 * total brands, the rows are title(0), hot(1-2), title(3), all(4-6).
 */
package com.galnovik.car.buynow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.car.R;

import java.util.ArrayList;

public class BuyNowAdapter extends BaseAdapter {

	/**
	 * Number of view types, title and content, so ListView recycles each kind separately.
	 */
	private final int dataType = 2;

	private final int dataTypeTitle = 0;

	private Context context;

	private ArrayList<BuyNowItem> hotData;

	private ArrayList<BuyNowItem> allData;

	private final int dataTypeContent = 1;

	public BuyNowAdapter(Context context) {
		this.context = context;
		hotData = new ArrayList<BuyNowItem>();
		allData = new ArrayList<BuyNowItem>();
	}

	@Override
	public int getCount() {
		int hotCount;
		if (hotData.size() % BuyNowItemView.LINE == 0) {
			hotCount = hotData.size() / BuyNowItemView.LINE;
		} else {
			hotCount = hotData.size() / BuyNowItemView.LINE + 1;
		}
		int allCount;
		if (allData.size() % BuyNowItemView.LINE == 0) {
			allCount = allData.size() / BuyNowItemView.LINE;
		} else {
			allCount = allData.size() / BuyNowItemView.LINE + 1;
		}
		if (hotCount == 0 && allCount == 0) {
			return 0;
		}
		return hotCount + allCount + 2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return dataTypeTitle;
		}
		int countPostion = getHotData().size() % BuyNowItemView.LINE != 0 ? (getHotData().size() / BuyNowItemView.LINE) + 1 : getHotData().size() / BuyNowItemView.LINE;
		countPostion++;
		if (position != countPostion) {
			return dataTypeContent;
		}
		return dataTypeTitle;
	}

	@Override
	public int getViewTypeCount() {
		return dataType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views arrive with the same view type, so the holder always has the field this
		// row needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case dataTypeTitle:
				convertView = LayoutInflater.from(context).inflate(R.layout.buy_now_item_title, null);
				holder.textView = (TextView) convertView.findViewById(R.id.buy_now_item_title_text);
				break;
			case dataTypeContent:
				convertView = LayoutInflater.from(context).inflate(R.layout.buy_now_item_content, null);
				holder.carNowItemView = (BuyNowItemView) convertView;
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case dataTypeTitle:
			// Position 0 is the hot title, and the only other title row is the all-brands title.
			if (position == 0) {
				holder.textView.setText("热门品牌");
			} else {
				holder.textView.setText("全部品牌");
			}
			break;
		case dataTypeContent:
			holder.carNowItemView.setData(this, position);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textView;

		BuyNowItemView carNowItemView;

	}

	public ArrayList<BuyNowItem> getHotData() {
		return hotData;
	}

	public ArrayList<BuyNowItem> getAllData() {
		return allData;
	}

	/**
	 * Appends rather than replaces, so calling it twice duplicates entries.
	 */
	public void setData(ArrayList<BuyNowItem> hots, ArrayList<BuyNowItem> all) {
		for (int i = 0; i < hots.size(); i++) {
			hotData.add(hots.get(i));
		}
		for (int i = 0; i < all.size(); i++) {
			allData.add(all.get(i));
		}
		notifyDataSetChanged();
	}

}
