/*
 * Binds each MessageCenterItem to a row of the message list, showing its time and content. Rows
 * are reused: a new row is inflated and its text views are cached in a ViewHolder stored as the
 * view's tag, and a recycled row gets its holder back from that tag.
 */
package com.galnovik.main.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

public class MessageCenterAdapter extends BtBaseAdapter<MessageCenterItem> {

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}

	private ViewHolder mHolder = null;

	public MessageCenterAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			mHolder = new ViewHolder();
			view = mContext.getLayoutInflater().inflate(
					R.layout.item_message_center_list, null);
			mHolder.time = (TextView) view
					.findViewById(R.id.text_message_center_time);
			mHolder.content = (TextView) view
					.findViewById(R.id.text_message_center_content);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// A row whose item is null keeps whatever text its recycled view already had.
		if (mItems != null && mItems.get(position) != null) {
			mHolder.time.setText(mItems.get(position).time);
			mHolder.content.setText(mItems.get(position).content);
		}
		return view;
	}

}
