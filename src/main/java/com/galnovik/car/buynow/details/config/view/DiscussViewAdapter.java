/*
 * Pages of comments arrive through setData and are appended to the end, while a comment just
 * posted enters through addData at index 0. Avatars load asynchronously through the shared
 * ImageLoader set up in BaseBtApp. Nickname, content and time are plain texts set on every bind.
 */
package com.galnovik.car.buynow.details.config.view;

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
 * Comment rows: avatar, nickname, content and time.
 */
public class DiscussViewAdapter extends BtBaseAdapter<DiscussItem> {
	public DiscussViewAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seemeitu_pinglun_view, null);
		}
		DiscussItem item = mItems.get(position);
		// Loads item.icon asynchronously; the view shows the image once it arrives.
		ImageLoader.getInstance().displayImage(item.icon, (ImageView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_usericon));
		((TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_title)).setText(item.nickName);
		((TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_content)).setText(item.content);
		((TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_time)).setText(item.time);
		return convertView;
	}

	/** Appends one page of comments. */
	public void setData(ArrayList<DiscussItem> items) {
		// Goes through addItems, so a null page adds nothing but still redraws.
		addItems(items);
	}

	/** A comment just posted goes on top. */
	public void addData(DiscussItem item) {
		// Inserting at 0 moves every existing row down one position, which also changes their
		// position-based ids.
		mItems.add(0, item);
		notifyDataSetChanged();
	}
}
