/*
 * Holds order rows for the order list and binds each one to a recycled row view showing picture,
 * title, time, order number, paid deposit and a status badge. addItem appends and refreshes the
 * list, while clearItem empties it without notifying, so callers follow it with addItem, as
 * MyOrderActivity does on refresh.
 */
package com.galnovik.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private BaseBtApp baseBtApp;
	private LayoutInflater inflater;
	private ArrayList<MyOrderSonModel> sonModelsList;

	public MyOrderAdapter(Context context) {
		this.context = context;
		baseBtApp = BaseBtApp.getInstance();
		inflater = LayoutInflater.from(this.context);
		sonModelsList = new ArrayList<MyOrderSonModel>();
	}

	/**
	 * A null list only shows a toast; an empty list still triggers a redraw, with no new rows.
	 */
	public void addItem(ArrayList<MyOrderSonModel> mItems) {
		if (mItems == null) {
			CustomerToast.showToast(context, "添加数据为空！");
		} else if (mItems != null) {
			for (MyOrderSonModel item : mItems) {
				sonModelsList.add(item);
			}
			notifyDataSetChanged();
		}
	}

	public void clearItem() {
		sonModelsList.clear();
	}

	@Override
	public int getCount() {
		return sonModelsList.size();
	}

	@Override
	public MyOrderSonModel getItem(int position) {
		return sonModelsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when none is offered, and its six child views are cached in a
		// ViewHolder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myorder_view, null);
			viewHolder.Imageview_item_myorder_usericon = (ImageView) convertView
					.findViewById(R.id.Imageview_item_myorder_usericon);
			viewHolder.imageview_dingdan_tips = (ImageView) convertView
					.findViewById(R.id.imageview_dingdan_tips);
			viewHolder.textview_MyOrder_title = (TextView) convertView
					.findViewById(R.id.textview_MyOrder_title);
			viewHolder.textview_MyOrder_time = (TextView) convertView
					.findViewById(R.id.textview_MyOrder_time);
			viewHolder.textview_MyOrder_ordercode = (TextView) convertView
					.findViewById(R.id.textview_MyOrder_ordercode);
			viewHolder.textview_MyOrder_cost = (TextView) convertView
					.findViewById(R.id.textview_MyOrder_cost);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyOrderSonModel sonModel = getItem(position);
		baseBtApp.new_imageLoader.displayImage(sonModel.pic,
				viewHolder.Imageview_item_myorder_usericon);
		viewHolder.textview_MyOrder_title.setText(sonModel.title);
		// Each label prefixes the raw model value; price is shown exactly as received.
		viewHolder.textview_MyOrder_time.setText("时间：" + sonModel.time);
		viewHolder.textview_MyOrder_ordercode.setText("单号：" + sonModel.orderNo);
		viewHolder.textview_MyOrder_cost.setText("已付定金：" + sonModel.price);
		// Statuses 0 to 3 each pick a badge; any other value leaves whatever badge the recycled
		// row last showed, or the layout's default on a fresh row.
		switch (sonModel.status) {
		case 0:
			viewHolder.imageview_dingdan_tips
					.setImageResource(R.drawable.going_icon);
			break;
		case 1:
			viewHolder.imageview_dingdan_tips
					.setImageResource(R.drawable.finish_icon);
			break;
		case 2:
			viewHolder.imageview_dingdan_tips
					.setImageResource(R.drawable.tuikuan_zhong);
			break;
		case 3:
			viewHolder.imageview_dingdan_tips
					.setImageResource(R.drawable.yi_tuikuan_icon);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView Imageview_item_myorder_usericon;
		ImageView imageview_dingdan_tips;
		TextView textview_MyOrder_title;
		TextView textview_MyOrder_time;
		TextView textview_MyOrder_ordercode;
		TextView textview_MyOrder_cost;
	}
}
