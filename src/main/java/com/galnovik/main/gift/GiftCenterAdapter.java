/*
 * Binds gift items to list rows and forwards long presses on a row's claim button to a
 * ClickCallback. Rows are reused through a ViewHolder kept in the view's tag. An item whose tag is
 * "1" shows the done label, and any other item shows the button, tagged with the item id.
 */
package com.galnovik.main.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.BtBaseAdapter;
import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GiftCenterAdapter extends BtBaseAdapter<GiftCenterItem> implements View.OnLongClickListener{

    private ViewHolder mHolder = null;
    private ClickCallback mCallback;
    /**
     * Leaves mCallback null, so rows that can be long-pressed need the two-argument constructor.
     */
    public GiftCenterAdapter(BaseActivity context) {
        super(context);
    }
    public GiftCenterAdapter(BaseActivity context,ClickCallback callback) {
        super(context);
        this.mCallback=callback;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_gift_center_list, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.text_message_center_title);
            mHolder.content = (TextView) convertView.findViewById(R.id.text_message_center_content);
            mHolder.getbutton = (Button) convertView.findViewById(R.id.imgbutton);
            mHolder.item_imge = (ImageView) convertView.findViewById(R.id.imgitem);
            mHolder.youdone = (TextView) convertView.findViewById(R.id.youdone);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // With no item at this position, a reused row keeps showing its old content.
        if (mItems == null || mItems.get(i) == null)
            return convertView;
        mHolder.title.setText(mItems.get(i).title);
        mHolder.content.setText(mItems.get(i).des);
        ImageLoader.getInstance().displayImage(mItems.get(i).pic,mHolder.item_imge);
        // Each item needs a non-null tag, since equals is called on it; tag "1" hides the button,
        // so that row cannot be long-pressed.
        if(mItems.get(i).tag.equals("1")){
            mHolder.youdone.setVisibility(View.VISIBLE);
            mHolder.getbutton.setVisibility(View.GONE);
        }else{
            // A reused row may come from a claimed prize, so the button shows again.
            mHolder.youdone.setVisibility(View.GONE);
            mHolder.getbutton.setVisibility(View.VISIBLE);
            // The callback receives this button, and its tag is the item id.
            mHolder.getbutton.setTag(mItems.get(i).id);
            mHolder.getbutton.setOnLongClickListener(this);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        ImageView item_imge;
        Button getbutton;
        TextView youdone;
    }
    
    public interface ClickCallback{
        void Longclick(View v);
    }
    @Override
    public boolean onLongClick(View v) {
        mCallback.Longclick(v);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
