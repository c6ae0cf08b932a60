/*
 * Binds sign-up records to rows showing the end time, name, band, a status label and a picture.
 * getView inflates item_myyao_list only for a new row and stores its views in a ViewHolder as the
 * row's tag; recycled rows fetch that holder back. The picture is loaded from the item's pic URL
 * into the row's ImageView by the universal image loader singleton.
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

public class MyYaoListAdapter extends BtBaseAdapter<MyYaoListItem> {
	/**
	 * Reassigned on every getView call, so it refers only to the holder of the row being bound.
	 */
	private ViewHolder mHolder = null;
	public MyYaoListAdapter(BaseActivity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {   
            mHolder = new ViewHolder();  
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_myyao_list, null);
            mHolder.time = (TextView) convertView.findViewById(R.id.text_forsalelist_time);
            mHolder.name = (TextView) convertView.findViewById(R.id.text_forsalelist_name);
            mHolder.band = (TextView) convertView.findViewById(R.id.text_forsalelist_band);
            mHolder.num = (TextView) convertView.findViewById(R.id.text_textr_1);
            mHolder.car_img = (ImageView) convertView.findViewById(R.id.text_forsalelist_bandcar_img);
            convertView.setTag(mHolder);  
        } else {   
            mHolder = (ViewHolder) convertView.getTag();  
        } 
		// A null item skips all binding, so a recycled row keeps every value it showed before.
		if(mItems != null && mItems.get(position) != null){
			mHolder.time.setText("结束时间:"+mItems.get(position).end_time);
			mHolder.name.setText(mItems.get(position).name);
			mHolder.band.setText(mItems.get(position).band);
			// Status codes "1", "2" and "3" map to signed up, refunding and refunded. Any other
			// code clears num, which a recycled row may still hold.
			if("1".equals(mItems.get(position).status.toString())){
				mHolder.num.setText("已报名");
			}else if("2".equals(mItems.get(position).status.toString())){
				mHolder.num.setText("退款中");
			}else if("3".equals(mItems.get(position).status.toString())){
				mHolder.num.setText("已退款");
			}else{
				mHolder.num.setText("");
			}
			// displayImage runs for every bound row, so a recycled row's ImageView is handed the
			// new item's pic each time.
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
