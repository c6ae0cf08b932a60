/*
 * Binds a list of Choose_Color_Item entries to list rows, and each row shows one entry's val text.
 * getView inflates item_choosecolor_list only when no recycled row is passed in. It caches the
 * row's TextView in a ViewHolder stored as the row's tag, so recycled rows skip the view lookup.
 */
package com.galnovik.car.newbranch.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

/**
 * 颜色选择列表的adapter
 */
public class ChooseColorAdapter extends BtBaseAdapter<Choose_Color_Item> {
	private ViewHolder mHolder = null;
	public ChooseColorAdapter(BaseActivity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {   
            mHolder = new ViewHolder();  
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_choosecolor_list, null);
            mHolder.text1 = (TextView) convertView.findViewById(R.id.car_color);
            convertView.setTag(mHolder);  
        } else {   
            mHolder = (ViewHolder) convertView.getTag();  
        } 
		// A null item leaves a recycled row showing whatever text it held before.
		if(mItems != null && mItems.get(position) != null){
			mHolder.text1.setText(mItems.get(position).val);
		}
		return convertView;
	}
	
	private class ViewHolder {   
	        TextView text1;
	        TextView text2;
	        TextView text3;
	}

}
