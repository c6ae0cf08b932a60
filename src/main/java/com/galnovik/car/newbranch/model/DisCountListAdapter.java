/*
 * Binds DisCountListItem entries to coupon rows, showing each item's size after a ￥ sign and its
 * expire_time after a validity label. getView inflates item_discount_list only for a fresh row and
 * keeps the row's views in a ViewHolder set as its tag. Recycled rows reuse that holder instead of
 * looking the views up again.
 */
package com.galnovik.car.newbranch.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

/**
 * 我的优惠券列表adapter
 */
public class DisCountListAdapter extends BtBaseAdapter<DisCountListItem> {
	private ViewHolder mHolder = null;
	public DisCountListAdapter(BaseActivity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {   
            mHolder = new ViewHolder();  
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_discount_list, null);
            mHolder.maine = (TextView) convertView.findViewById(R.id.miane);
            mHolder.timeToUse = (TextView) convertView.findViewById(R.id.usetime);
            mHolder.img = (ImageView) convertView.findViewById(R.id.mianebg);
            convertView.setTag(mHolder);  
        } else {   
            mHolder = (ViewHolder) convertView.getTag();  
        } 
		// A null item leaves the recycled row's old text in place; otherwise a size of "20" is
		// shown as ￥20.
		if(mItems != null && mItems.get(position) != null){
			mHolder.maine.setText("￥"+mItems.get(position).size);
			mHolder.timeToUse.setText("有效期至:"+mItems.get(position).expire_time);
		}
		return convertView;
	}
	
	private class ViewHolder {   
	        TextView maine;
	        TextView timeToUse;
	        ImageView img;
	}
}
