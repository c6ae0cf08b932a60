/*
 * A horizontal row of LINE child cells, each with a text, an image and two clickable views, filled
 * either from a BuyNowAdapter row (hot or all section) or from a BuyNowTypeAdapter row. Cells past
 * the end of the data are hidden. Each clickable view carries tags for its cell index, row and
 * section, so one shared click listener can find the tapped item and start BuyNowTypeActivity or
 * BuyNowDetailsActivity.
 */
package com.galnovik.car.buynow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;
import com.galnovik.car.buynow.type.BuyNowTypeAdapter;
import com.galnovik.car.buynow.type.BuyNowTypeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BuyNowItemView extends LinearLayout {
	
	private Context context;
	
	public final static int LINE = 4;
	
	@SuppressLint("NewApi")
	public BuyNowItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public BuyNowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public BuyNowItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Inflates LINE cells with weight 1 each, so they share the row width equally. Both clickable
	 * views get the shared listener, and each cell's holder is stored as that cell's tag.
	 */
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < LINE; i++) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.buy_car_now_item_view_child, null);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			ViewHolder holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.buy_car_now_item_child_text);
			holder.imageView = (ImageView) view.findViewById(R.id.buy_car_now_item_child_img);
			holder.view = view.findViewById(R.id.buy_car_now_item_child_parent);
			holder.view.setOnClickListener(clickListener);
			holder.viewSelect = view.findViewById(R.id.buy_car_now_item_view);
			holder.viewSelect.setOnClickListener(clickListener);
			view.setTag(holder);
			addView(view, layoutParams);
		}
	}
	
	private class ViewHolder {
		TextView textView;
		
		ImageView imageView;
		
		View view;
		
		View viewSelect;
	}
	
	private BuyNowAdapter adapter;
	
	private BuyNowTypeAdapter typeAdapter;
	
	/**
	 * Chooses the click branch: true opens details for a type item, false opens the type list for
	 * a brand.
	 */
	private boolean isBuyNowType;
	
	/**
	 * postion is the adapter list position. The row at hot rows + 1 is the second title, so any
	 * higher position is an all-brands row. Only the first adapter passed in is kept for the click
	 * listener.
	 */
	public void setData(BuyNowAdapter adapter, int postion) {
		if (this.adapter == null) {
			this.adapter = adapter;
		}
		int position;
		if (adapter.getHotData().size() % LINE == 0) {
			position = adapter.getHotData().size() / LINE;
		} else {
			position = adapter.getHotData().size() / LINE + 1;
		}
		position++;
		if (postion > (position)) {
			int hotPostion;
			if (adapter.getHotData().size() % LINE == 0) {
				hotPostion = adapter.getHotData().size() / LINE;
			} else {
				hotPostion = adapter.getHotData().size() / LINE + 1;
			}
			// Skips the hot rows and both titles. With 6 hot items (2 rows), position 4 gives row
			// 0, showing all items 0-3, and position 5 shows items 4-7.
			int pos = postion - hotPostion - 2;
			for (int i = 0; i < LINE; i++) {
				ViewHolder holder = (ViewHolder) getChildAt(i).getTag();
				holder.view.setTag(R.string.buy_now_key_index, i);
				holder.view.setTag(R.string.buy_now_key_postion, pos);
				holder.view.setTag(R.string.buy_now_key_type, true);
				int index = pos * LINE + i;
				if (index < adapter.getAllData().size()) {
					holder.view.setVisibility(View.VISIBLE);
					BuyNowItem item = adapter.getAllData().get(index);
					holder.textView.setText(item.name);
					holder.imageView.setImageResource(item.resourceImg);
				} else {
					holder.view.setVisibility(View.GONE);
				}
			}
		} else {
			// Skips the first title, so position 1 shows hot items 0-3.
			int pos = postion - 1;
			for (int i = 0; i < LINE; i++) {
				ViewHolder holder = (ViewHolder) getChildAt(i).getTag();
				holder.view.setTag(R.string.buy_now_key_index, i);
				holder.view.setTag(R.string.buy_now_key_postion, pos);
				holder.view.setTag(R.string.buy_now_key_type, false);
				int index = pos * LINE + i;
				if (index < adapter.getHotData().size()) {
					holder.view.setVisibility(View.VISIBLE);
					BuyNowItem item = adapter.getHotData().get(index);
					holder.imageView.setImageResource(item.resourceImg);
					holder.textView.setText(item.name);
				} else {
					holder.view.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * postion here is already a row index within the type data, and images load from item.pic
	 * through the ImageLoader singleton. The type adapter is stored only if no brand adapter was
	 * set by setData.
	 */
	public void setDataForCarType(BuyNowTypeAdapter adapter, int postion, boolean isBuyNowType) {
		this.isBuyNowType = isBuyNowType;
		if (this.adapter == null) {
			this.typeAdapter = adapter;
		}
		for (int i = 0; i < LINE; i++) {
			ViewHolder holder = (ViewHolder) getChildAt(i).getTag();
			holder.view.setTag(R.string.buy_now_key_index, i);
			holder.view.setTag(R.string.buy_now_key_postion, postion);
			holder.viewSelect.setTag(R.string.buy_now_key_index, i);
			holder.viewSelect.setTag(R.string.buy_now_key_postion, postion);
			int index = postion * LINE + i;
			if (index < adapter.getData().size()) {
				holder.view.setVisibility(View.VISIBLE);
				BuyNowTypeItem item = adapter.getData().get(index);
				ImageLoader.getInstance().displayImage(item.pic, holder.imageView);
				holder.textView.setText(item.name);
			} else {
				holder.view.setVisibility(View.GONE);
				holder.viewSelect.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Acts only when an adapter is set or type mode is on, and type mode also needs typeAdapter.
	 * The item index is row * LINE + cell, so row 2, cell 1 is item 9. For a brand, the name is
	 * sent as both ID and title, with typeFrom 2.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (adapter != null || isBuyNowType) {
				if ((!isBuyNowType) || (typeAdapter != null)) {
					int postion = (Integer) v.getTag(R.string.buy_now_key_postion);
					int index = (Integer) v.getTag(R.string.buy_now_key_index);
					if (isBuyNowType) {
						BuyNowTypeItem item = typeAdapter.getData().get(postion * LINE + index);
						Intent details = new Intent();
						details.setClass(context, BuyNowDetailsActivity.class);
						details.putExtra("id", item.id);
						details.putExtra("title", item.name);
						details.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_BUY_NOW);
						context.startActivity(details);
					} else {
						BuyNowItem item;
						// The section tag set in setData picks which list the row and cell refer
						// to.
						if ((Boolean) v.getTag(R.string.buy_now_key_type)) {
							item = adapter.getAllData().get(postion * LINE + index);
						} else {
							item = adapter.getHotData().get(postion * LINE + index);
						}
						Intent type = new Intent();
						type.setClass(context, BuyNowTypeActivity.class);
						type.putExtra("ID", item.name);
						type.putExtra("title", item.name);
						type.putExtra("typeFrom", 2);
						context.startActivity(type);
						Log.i("", item.name);
					}
				}
			}
		}
	};
}
