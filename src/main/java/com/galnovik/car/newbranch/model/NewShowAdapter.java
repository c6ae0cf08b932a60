/*
 * Lists shows through a plain BaseAdapter backed by its own ArrayList of ShowItem. Each row shows
 * an image, title, time, address, sign-up count and a ticket button. setData appends to the list
 * and clear empties it, and each then calls notifyDataSetChanged so the list view redraws. The
 * adapter is the click listener for every row's button: getView stores the row position as the
 * button's tag, and onClick reads it back to decide whether to open GetTicketActivity.
 */
package com.galnovik.car.newbranch.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.show.ShowItem;
import com.galnovik.myticket.GetTicketActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewShowAdapter  extends BaseAdapter  implements View.OnClickListener{
	private Context context;
	private ArrayList<ShowItem> data;

	
	public NewShowAdapter(Context context) {
		this.context = context;
		data = new ArrayList<ShowItem>();
	}

	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the ShowItem; the items themselves are reached
		// through getData().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_new_show_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.show_item_img);
			holder.textViewTitle = (TextView)convertView.findViewById(R.id.show_item_title);
			holder.textViewTime = (TextView)convertView.findViewById(R.id.show_item_time);
			holder.textViewAdd = (TextView)convertView.findViewById(R.id.show_item_add);
			holder.TextViewNum = (TextView)convertView.findViewById(R.id.show_item_num);
			holder.button = (Button)convertView.findViewById(R.id.car_show_item_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(data.get(position).img, holder.imageView);
		holder.textViewTitle.setText(data.get(position).title);
		holder.textViewTime.setText(data.get(position).time);
		holder.textViewAdd.setText(data.get(position).address);
		holder.TextViewNum.setText("报名人数:"+data.get(position).num+"人");
		// An isticket of "1" gives the selector background; any other value gives the no-buy
		// background, and onClick ignores taps on that button.
		if(data.get(position).isticket.equals("1")){
			holder.button.setBackgroundResource(R.drawable.show_item_btn_selector);
		}else{
		    holder.button.setBackgroundResource(R.drawable.show_item_btn_no_buy_bg);
		}
		// The position tag is rewritten on each bind, so a recycled button reports its current row
		// to onClick.
		holder.button.setTag(position);
		holder.button.setOnClickListener(this);
		
		return convertView;
	}
	public void setData(ArrayList<ShowItem> showItems){
		// An empty list returns without notifying; otherwise the items are appended, so rows
		// already held stay in place.
		if(showItems.size()==0 ) return;
		for(int i=0;i<showItems.size();i++){
			data.add(showItems.get(i));
		}
		notifyDataSetChanged();
	}
	public void clear(){
		data.clear();
		notifyDataSetChanged();
	}
	public  ArrayList<ShowItem> getData(){
		return data;
	}
	
	private class ViewHolder{
		ImageView imageView;
		TextView  textViewTitle;
		TextView  textViewTime;
		TextView  textViewAdd;
		TextView  TextViewNum;
		Button    button;
	}
	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		if(data.get(position).isticket.equals("1")){
			Intent i = new Intent();
			i.setClass(context, GetTicketActivity.class);
			// showId arrives as a string and is passed on as an int extra named "id".
			i.putExtra("id", Integer.parseInt(data.get(position).showId));
			context.startActivity(i);
			
		}
	}

}
