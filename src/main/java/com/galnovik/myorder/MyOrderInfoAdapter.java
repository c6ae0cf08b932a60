/*
 * Feeds the order-detail ListView, drawing each step as a row of a vertical timeline. addItem
 * appends steps and refreshes the list. clearItem empties the list without refreshing, so the
 * activity calls addItem right after it. getView colours each row by its step status, shows the
 * pay button only for status 2 and hides the connector line on the last row. A pay tap goes to the
 * GoPayOrderInterface passed in, if one was given.
 */
package com.galnovik.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.allinterface.GoPayOrderInterface;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;

import java.util.ArrayList;

public class MyOrderInfoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList <MyOrderInfoSonModel>sonModelsList;
	private String ispay;
	private GoPayOrderInterface goPayOrderInterface;
	public void setIspay(String ispay){
		this.ispay = ispay;
	}
	
	/**
	 * Without an interface, the null check in getView's click listener turns pay taps into no-ops.
	 */
	public MyOrderInfoAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		sonModelsList = new ArrayList<MyOrderInfoSonModel>();
	}
	
	public MyOrderInfoAdapter(Context context,GoPayOrderInterface goPayOrderInterface){
		this.context = context;
		this.goPayOrderInterface = goPayOrderInterface;
		inflater = LayoutInflater.from(this.context);
		sonModelsList = new ArrayList<MyOrderInfoSonModel>();
	}
	
	/**
	 * A null list shows a toast and changes nothing. An empty list still refreshes the view.
	 */
	public void addItem(ArrayList<MyOrderInfoSonModel> mItems) {
		if (mItems == null) {
			CustomerToast.showToast(context, "添加数据为空！");
		}else if (mItems != null){
			for (MyOrderInfoSonModel item : mItems) {
				sonModelsList.add(item);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Does not notify the ListView by itself; the next addItem call does the refresh.
	 */
	public void clearItem(){
		sonModelsList.clear();
	}
	@Override
	public int getCount() {
		return sonModelsList.size();
	}

	@Override
	public MyOrderInfoSonModel getItem(int position) {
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
		// A row view is inflated only when none is recycled; otherwise its ViewHolder from the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myorder_info_view, null);
			viewHolder.button_MyOrderInfo_item_pay = (Button) convertView.findViewById(R.id.button_MyOrderInfo_item_pay);
			viewHolder.view_thread = convertView.findViewById(R.id.view_thread);
			viewHolder.Imageview_item_myorderInfo_dot = (ImageView) convertView.findViewById(R.id.Imageview_item_myorderInfo_dot);
			viewHolder.textview_MyOrderInfo_item_title = (TextView) convertView.findViewById(R.id.textview_MyOrderInfo_item_title);
			viewHolder.textview_MyOrderInfo_item_time = (TextView) convertView.findViewById(R.id.textview_MyOrderInfo_item_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyOrderInfoSonModel sonModel = getItem(position);
		// Steps with status 1 or 3 get a green title and the filled dot; every other status,
		// including 2, gets grey and the empty dot.
		if(sonModel.status==1||sonModel.status==3){
			viewHolder.textview_MyOrderInfo_item_title.setTextColor(Color.parseColor("#0ECD71"));
			viewHolder.Imageview_item_myorderInfo_dot.setImageResource(R.drawable.oval_myoeder_info_shape_p);
		}else{
			viewHolder.textview_MyOrderInfo_item_title.setTextColor(Color.parseColor("#E7E6DD"));
			viewHolder.Imageview_item_myorderInfo_dot.setImageResource(R.drawable.oval_myoeder_info_shape_n);
		}
		// Set on every bind, because a recycled row may still carry the visibility from another
		// position.
		if(sonModel.status==2){
			viewHolder.button_MyOrderInfo_item_pay.setVisibility(View.VISIBLE);
		}else{
			viewHolder.button_MyOrderInfo_item_pay.setVisibility(View.GONE);
		}
		// Last row only. With 3 items, position 2 gives getCount()==3, and its connector line is
		// made transparent so the timeline stops at the final dot; other rows get the line's colour
		// back.
		if(getCount()==position+1){
			viewHolder.view_thread.setBackgroundColor(Color.TRANSPARENT);
		}else{
			viewHolder.view_thread.setBackgroundColor(Color.parseColor("#E7E6DD"));
		}
		viewHolder.textview_MyOrderInfo_item_title.setText(sonModel.title);
		viewHolder.textview_MyOrderInfo_item_time.setText(sonModel.des);
		// A fresh listener replaces the one left on a recycled row.
		viewHolder.button_MyOrderInfo_item_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(goPayOrderInterface!=null){
					goPayOrderInterface.onBack();
				}
			}
		});
		return convertView;
	}
	 
	private class ViewHolder {
		TextView textview_MyOrderInfo_item_title;
		TextView textview_MyOrderInfo_item_time;
		Button button_MyOrderInfo_item_pay;
		View view_thread;
		ImageView Imageview_item_myorderInfo_dot;
	}
}
