/*
 * Binds CheckResultItem rows to a list view. The items live in the base adapter's mItems and grow
 * page by page through setData.
 */
package com.galnovik.mainfragment.check.result;

import android.annotation.SuppressLint;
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
 * Rows of the filter result: picture, name, description and price.
 */
public class CheckResultAdapter extends BtBaseAdapter<CheckResultItem> {
	public CheckResultAdapter(BaseActivity context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its four views are looked up once, then kept in the tag. A
		// recycled row reuses that holder, so findViewById runs only when a row is created.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_search_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.car_search_item_img);
			holder.textViewName = (TextView) convertView.findViewById(R.id.car_search_item_text_name);
			holder.textViewDes = (TextView) convertView.findViewById(R.id.car_search_item_text_type);
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.car_search_item_text_price);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		CheckResultItem item = mItems.get(position);
		// The loader fetches the picture by URL and fills the row's ImageView when the image is
		// ready.
		ImageLoader.getInstance().displayImage(item.pic, holder.imageView);
		holder.textViewName.setText(item.name);
		holder.textViewDes.setText(item.des);
		holder.textViewPrice.setText(item.price);
		return convertView;
	}

	/** Appends a page of rows. */
	public void setData(ArrayList<CheckResultItem> arrayList) {
		addItems(arrayList);
	}

	/**
	 * Returns the adapter's own list, not a copy, so changing it changes what the rows show after
	 * the next notifyDataSetChanged.
	 */
	public ArrayList<CheckResultItem> getData() {
		return mItems;
	}

	/**
	 * Caches the four child views of one row so rebinding skips the lookups.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView textViewName;
		TextView textViewDes;
		TextView textViewPrice;
	}
}
