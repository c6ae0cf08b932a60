/*
 * Binds payment records to rows of three text lines: a summary, the order number with the trade
 * time, and the payment method. getView inflates item_mypayment_list only when no recycled view is
 * passed in. It caches the three TextViews in a ViewHolder kept as the row's tag, so recycled rows
 * skip the lookups.
 */
package com.galnovik.car.newbranch.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;

public class MyPayMentListAdapter extends BtBaseAdapter<MyPayMentListItem>   {
	private ViewHolder mHolder = null;
	public MyPayMentListAdapter(BaseActivity context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {   
            mHolder = new ViewHolder();  
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_mypayment_list, null);
            mHolder.text1 = (TextView) convertView.findViewById(R.id.text_1);
            mHolder.text2 = (TextView) convertView.findViewById(R.id.text_2);
            mHolder.text3 = (TextView) convertView.findViewById(R.id.text_3);
            convertView.setTag(mHolder);  
        } else {   
            mHolder = (ViewHolder) convertView.getTag();  
        } 
		if(mItems != null && mItems.get(position) != null){
			// Only a colon separates status from des, and des runs straight into trade_num, so
			// "A", "B" and "50" give "A:B50元".
			mHolder.text1.setText(mItems.get(position).status + ":" +mItems.get(position).des + mItems.get(position).trade_num+"元");
			mHolder.text2.setText("订单号："+mItems.get(position).orderno + "    交易时间:"+mItems.get(position).trade_time);
			mHolder.text3.setText("支付方式:"+mItems.get(position).trade_type);
		}
		return convertView;
	}
	
	private class ViewHolder {   
	        TextView text1;
	        TextView text2;
	        TextView text3;
	}

}
