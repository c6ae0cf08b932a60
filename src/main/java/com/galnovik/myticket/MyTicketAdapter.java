/*
 * Keeps ticket rows in an in-memory list and binds each one to a recycled row view. addItem
 * appends and notifies the list. clearItem only empties it, so the activity follows it with
 * addItem, which sends the notification. Item ids are simply positions.
 */
package com.galnovik.myticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Zxing.ZiXintUtil;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的门票列表的adapter
 * 
 */
public class MyTicketAdapter extends BaseAdapter {

	private ArrayList<MyTicketSonModel> sonModelsList;
	private BaseBtApp baseBtApp;
	private LayoutInflater inflater;
	private Context context;
	public MyTicketAdapter(Context context) {
		this.context = context;
		baseBtApp = BaseBtApp.getInstance();
		inflater = LayoutInflater.from(this.context);
		sonModelsList = new ArrayList<MyTicketSonModel>();
		util = new ZiXintUtil();
	}
	
	public  void addItem(ArrayList<MyTicketSonModel> mItems){
		// A null list shows a toast and leaves the rows unchanged, without a notification.
		if(mItems == null){
			CustomerToast.showToast(context, "添加数据为空！");
		}else if(mItems != null){
			Iterator<MyTicketSonModel> it = mItems.iterator();   
	        while(it.hasNext()){   
	        	sonModelsList.add(it.next());
	        }
	        // Called once after the whole batch, so the list redraws a single time per page.
	        notifyDataSetChanged();
		}
	}
	
	public void clearItem(){
		// Does not notify the list. The caller must follow with addItem, or the list may still
		// show the removed rows.
		sonModelsList.clear();
	}
	
	@Override
	public int getCount() {
		return sonModelsList.size();
	}

	@Override
	public MyTicketSonModel getItem(int position) {
		return sonModelsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are cleared or reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
		// reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myticket_view, null);
			viewHolder.view_item_usericon = (ImageView) convertView.findViewById(R.id.view_item_usericon);
			viewHolder.view_item_title = (TextView) convertView.findViewById(R.id.view_item_title);
			viewHolder.view_item_time = (TextView) convertView.findViewById(R.id.view_item_time);
			viewHolder.view_item_address = (TextView) convertView.findViewById(R.id.view_item_address);
			viewHolder.imagebutton_erweima = (ImageButton) convertView.findViewById(R.id.imagebutton_erweima);//二维码
			viewHolder.buytime = (TextView) convertView.findViewById(R.id.view_buy_time);//购买时间
			viewHolder.used = (TextView) convertView.findViewById(R.id.text_used);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyTicketSonModel sonModel  = getItem(position);
		viewHolder.view_item_title.setText(sonModel.title);
		viewHolder.view_item_time.setText("时间："+sonModel.showtime);
		viewHolder.view_item_address.setText("地点："+sonModel.address);
		viewHolder.buytime.setText("购买："+sonModel.time);
		
		// Tag "1" shows the used label and hides the QR button; any other tag does the reverse.
		// Both branches set both views because recycled rows keep their last visibility.
		if("1".equals(sonModel.tag)){
			viewHolder.used.setVisibility(View.VISIBLE);
			viewHolder.imagebutton_erweima.setVisibility(View.GONE);
		}else{
			viewHolder.used.setVisibility(View.GONE);
			viewHolder.imagebutton_erweima.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private ZiXintUtil util;
	private class ViewHolder {
		ImageView view_item_usericon;
		TextView view_item_title;
		TextView view_item_time,buytime,used;
		TextView view_item_address;
		ImageButton imagebutton_erweima;
	}
}
