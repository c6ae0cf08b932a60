/*
 * Adapts a list of PhotoItem to a GridView. Each cell loads its file from disk through the app's
 * image loader and shows the picked or unpicked mark from the item's flag. The list is held rather
 * than copied, so the mark changes when an item is toggled and notifyDataSetChanged is called.
 */
package com.galnovik.myphoto.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * Grid of device pictures: a thumbnail (child 0) and the pick mark (child 1) of each.
 */
public class ImageAdapter extends BaseAdapter {
	private List<PhotoItem> list;
	private LayoutInflater inflater;
	/**
	 * Loader instance taken from the app object; the constructor's scroll listener pauses this
	 * same loader.
	 */
	private ImageLoader imageLoader = BaseBtApp.getInstance().new_imageLoader;
	/**
	 * Caches in memory only, and the same placeholder covers both loading and failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.big_loading_bg)
			.showImageOnFail(R.drawable.big_loading_bg)
			.cacheInMemory(true).build();

	public ImageAdapter(Context context, List<PhotoItem> list, GridView gridView) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Loading pauses while the grid is flung.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps the layout params from the
			// layout file for the grid cell.
			convertView = inflater.inflate(R.layout.grid_child_item, parent, false);
		}
		PhotoItem item = getItem(position);
		imageLoader.displayImage("file://" + item.getPath(),
				(ImageView) convertView.findViewById(R.id.child_image), options);
		((ImageView) convertView.findViewById(R.id.photo_select)).setImageResource(
				item.isSelect() ? R.drawable.xiangce_image_selected : R.drawable.xiangce_image_normal);
		return convertView;
	}
}
