/*
 * Backs the comment list with an in-memory list of comment models that the activity fills. Pages
 * are appended with the list form of addItem, a newly posted comment is inserted at a given
 * position, and clearItem empties the list on refresh. getView reuses row views through a
 * ViewHolder kept in each row's tag and loads each avatar through the app's image loader.
 */
package com.galnovik.seemeitu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SeeMeiTuPingLunAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private BaseBtApp baseBtApp;
	private ArrayList<SeeMeiTuPingLunSonModel> sonModelsList;
	DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
	/**
	 * Avatars are cached in memory and on disc, and my_center_icon is shown while loading, for an
	 * empty URL and on failure.
	 */
	DisplayImageOptions displayImageOptions =builder.cacheInMemory()
			 .showImageOnLoading(R.drawable.my_center_icon)
			 .showImageForEmptyUri(R.drawable.my_center_icon)
			 .showImageOnFail(R.drawable.my_center_icon)
			 .cacheInMemory(true)
			 .cacheOnDisc(true)
			 .build();
	public SeeMeiTuPingLunAdapter(Context context) {
		super();
		this.context = context;
		baseBtApp = BaseBtApp.getInstance();
		inflater = LayoutInflater.from(this.context);
		sonModelsList = new ArrayList<SeeMeiTuPingLunSonModel>();
	}
	
	/**
	 * A null list only shows a toast and leaves the rows unchanged; an empty list adds nothing but
	 * still notifies.
	 */
	public void addItem(ArrayList<SeeMeiTuPingLunSonModel> mItems) {
		if (mItems == null) {
			CustomerToast.showToast(context, "添加数据为空！");
		} else {
			if (mItems != null) {
				for (SeeMeiTuPingLunSonModel item : mItems) {
					sonModelsList.add(item);
				}
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * position must lie from 0 to the current size, as ArrayList.add requires; the activity passes
	 * 0 so the newest comment comes first.
	 */
	public void addItem(SeeMeiTuPingLunSonModel mItem, int position) {
		if (mItem == null) {
			CustomerToast.showToast(context, "添加数据为空！");
		} else {
			if (mItem != null) {
				sonModelsList.add(position,mItem);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Does not notify the list; the activity follows it with addItem, which does.
	 */
	public void clearItem() {
		sonModelsList.clear();
	}

	@Override
	public int getCount() {
		return sonModelsList.size();
	}

	@Override
	public SeeMeiTuPingLunSonModel getItem(int position) {
		return sonModelsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so inserting at 0 shifts every existing row's id by one.
		return position;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder; 
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// stored in their tag.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_seemeitu_pinglun_view, null);
			viewHolder.view_item_seemeitu_pinglun_usericon = (ImageView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_usericon);
			viewHolder.view_item_seemeitu_pinglun_title = (TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_title);
			viewHolder.view_item_seemeitu_pinglun_content = (TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_content);
			viewHolder.view_item_seemeitu_pinglun_time = (TextView) convertView.findViewById(R.id.view_item_seemeitu_pinglun_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SeeMeiTuPingLunSonModel sonModel = getItem(position);
		// Every field is set on each call, so a recycled row does not keep the previous comment's
		// text or avatar.
		baseBtApp.new_imageLoader.displayImage(sonModel.pic, viewHolder.view_item_seemeitu_pinglun_usericon, displayImageOptions);
		viewHolder.view_item_seemeitu_pinglun_title.setText(sonModel.nickname);
		viewHolder.view_item_seemeitu_pinglun_content.setText(sonModel.content);
		viewHolder.view_item_seemeitu_pinglun_time.setText(sonModel.time);
		return convertView;
	}
	private class ViewHolder {
		ImageView view_item_seemeitu_pinglun_usericon;
		TextView view_item_seemeitu_pinglun_title,view_item_seemeitu_pinglun_content,view_item_seemeitu_pinglun_time;
	}

}
