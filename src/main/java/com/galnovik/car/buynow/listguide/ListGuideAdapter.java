/*
 * Feeds the brand list from a growing list of HeadViewItem. Rows of type 1 show an image and a
 * name, and any other type shows a title text. Each inflated row keeps a holder of its own kind in
 * its tag, so recycled rows skip findViewById.
 */
package com.galnovik.car.buynow.listguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;

import java.util.ArrayList;

public class ListGuideAdapter extends BaseAdapter {
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_NORMAL = 1;
	Context context;

	public ArrayList<HeadViewItem> data;

	public ListGuideAdapter(Context context) {
		this.context = context;
		data = new ArrayList<HeadViewItem>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item, so callers read data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let ListView recycle title rows and brand rows separately, so a reused
		// view carries the holder its type expects.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 maps to a brand row, and 0 or any other value maps to a title row.
		return data.get(position).type == 1 ? TYPE_NORMAL
				: TYPE_TITLE;
	}

	class ViewHolderTitle {
		TextView textView;
	}

	class ViewHolderNormal {
		ImageView imageView;
		TextView textView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolderTitle holderTitle = null;
		ViewHolderNormal holderNormal = null;
		if (view == null) {
			switch (getItemViewType(position)) {
			case TYPE_TITLE:
				holderTitle = new ViewHolderTitle();
				view = LayoutInflater.from(context).inflate(
						R.layout.list_guide_title_item, null);
				holderTitle.textView = (TextView) view
						.findViewById(R.id.list_guide_title);
				view.setTag(holderTitle);
				break;

			case TYPE_NORMAL:
				holderNormal = new ViewHolderNormal();
				view = LayoutInflater.from(context).inflate(
						R.layout.list_guide_normal_item, null);
				holderNormal.imageView = (ImageView) view
						.findViewById(R.id.list_guide_normal_item_img);
				holderNormal.textView = (TextView) view
						.findViewById(R.id.list_guide_normal_item_text);
				view.setTag(holderNormal);
				break;
			default:
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_TITLE:
				holderTitle = (ViewHolderTitle) view.getTag();
				break;
			case TYPE_NORMAL:
				holderNormal = (ViewHolderNormal) view.getTag();
				break;

			default:
				break;
			}
		}

		// Only the holder for this row's kind was filled above, so this branch must use the same
		// type test.
		if (getItemViewType(position) == TYPE_TITLE) {
			holderTitle.textView.setText(data.get(position).text);
		} else {
			holderNormal.textView.setText(data.get(position).name);
			holderNormal.imageView.setImageResource(data.get(position).imgId);
		}
		return view;
	}

	public void setData(ArrayList<HeadViewItem> list) {
		// An empty list changes nothing. Otherwise the items are appended, so clearData is needed
		// to replace the contents.
		if (list.size() == 0)
			return;
		for (int i = 0; i < list.size(); i++)
			data.add(list.get(i));
		notifyDataSetChanged();
	}
	
	public void clearData(){
		data.clear();
		notifyDataSetChanged();
	}

}
