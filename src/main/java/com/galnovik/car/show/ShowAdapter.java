/*
 * Binds car show rows to list items and opens the ticket screen from each row's button. Rows are
 * appended through setData, emptied through clear and read back by the activity through getData.
 * The button of each row stores its position as a tag, and onClick reads that tag to find the
 * row's data again. Recycled views reuse a ViewHolder, so every field is set again on each bind.
 */
package com.galnovik.car.show;

import android.annotation.SuppressLint;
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
import com.galnovik.myticket.GetTicketActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * 展会数据
     */
    private ArrayList<ShowItem> data;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     */
    public ShowAdapter(Context context) {
        this.context = context;
        data = new ArrayList<ShowItem>();
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the ShowItem, so callers take rows from getData instead.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is recycled; otherwise the holder saved in the tag
        // avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_show_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.show_item_img);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.show_item_title);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.show_item_time);
            holder.textViewAdd = (TextView) convertView.findViewById(R.id.show_item_add);
            holder.button = (Button) convertView.findViewById(R.id.car_show_item_btn);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Universal Image Loader loads the picture into the view asynchronously.
        ImageLoader.getInstance().displayImage(data.get(position).img, holder.imageView);
        holder.textViewTitle.setText(data.get(position).title);
        holder.textViewTime.setText(data.get(position).time);
        holder.textViewAdd.setText(data.get(position).address);
        // isticket must be non-null; "1" gives the active button style, and any other value gives
        // the disabled look.
        if (data.get(position).isticket.equals("1"))
            holder.button.setBackgroundResource(R.drawable.show_item_btn_selector);
        else
            holder.button.setBackgroundResource(R.drawable.show_item_btn_no_buy_bg);
        // The tag is reset on each bind, so a recycled button points to its current row and not
        // the one it first showed.
        holder.button.setTag(position);
        holder.button.setOnClickListener(this);
        return convertView;
    }

    /**
     * @param arrayList
     * @Title: setData
     * @Description: 设置数据
     */
    public void setData(ArrayList<ShowItem> arrayList) {
        // An empty list is ignored and no change is signalled, so a refresh that returns nothing
        // leaves the adapter as it was.
        if (arrayList.size() == 0)
            return;
        else {
            for (int i = 0; i < arrayList.size(); i++) {
                data.add(arrayList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * @Title: clear
     * @Description: 清除数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * @return 返回data
     */
    public ArrayList<ShowItem> getData() {
        return data;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textViewTitle;
        TextView textViewTime;
        TextView textViewAdd;
        Button button;

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Buttons for shows without tickets still receive clicks but do nothing.
        if (data.get(position).isticket.equals("1")) {
            Intent i = new Intent();
            i.setClass(context, GetTicketActivity.class);
            // showId is parsed as an int, so a non-numeric id throws NumberFormatException here.
            i.putExtra("id", Integer.parseInt(data.get(position).showId));
            context.startActivity(i);
        }
    }
}
