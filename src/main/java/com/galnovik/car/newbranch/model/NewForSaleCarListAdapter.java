/*
 * Binds cars for sale to rows showing the end time, name, band, participant count and a picture.
 * getView inflates item_forsale_list only when no recycled row is given and stores the row's views
 * in a ViewHolder as its tag. The image loader singleton fills the picture from the item's pic.
 */
package com.galnovik.car.newbranch.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewForSaleCarListAdapter extends BtBaseAdapter<NewForSaleCarListItem> {
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder mHolder = null;
	public NewForSaleCarListAdapter(BaseActivity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {   
            mHolder = new ViewHolder();  
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_forsale_list, null);
            mHolder.time = (TextView) convertView.findViewById(R.id.text_forsalelist_time);
            mHolder.name = (TextView) convertView.findViewById(R.id.text_forsalelist_name);
            mHolder.band = (TextView) convertView.findViewById(R.id.text_forsalelist_band);
            mHolder.num = (TextView) convertView.findViewById(R.id.text_forsalelist_man_num);
            mHolder.car_img = (ImageView) convertView.findViewById(R.id.text_forsalelist_bandcar_img);
            convertView.setTag(mHolder);  
        } else {   
            mHolder = (ViewHolder) convertView.getTag();  
        } 
		// A null item leaves a recycled row showing its earlier values.
		if(mItems != null && mItems.get(position) != null){
			mHolder.time.setText("结束时间:"+mItems.get(position).endtime);
			mHolder.name.setText(mItems.get(position).name);
			mHolder.band.setText(mItems.get(position).band);
			// num is appended as it is before the participant suffix, so "12" shows as 12人参加.
			mHolder.num.setText(mItems.get(position).num + "人参加");
			ImageLoader.getInstance().displayImage(mItems.get(position).pic, mHolder.car_img);
		}
		return convertView;
	}
	
	private class ViewHolder {   
	        TextView time;
	        TextView name;
	        TextView band;
	        TextView num;
	        ImageView car_img;
	}

	

}
