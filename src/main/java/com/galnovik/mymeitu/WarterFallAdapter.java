/*
 * Feeds a staggered grid with image tiles from an in-memory list of MyMeiTuSonModel items. Callers
 * append pages with AddViewItem or empty the list with clearViewItem. getView then binds each
 * tile: it records the item's size on the image view, shows or hides a badge, and loads the
 * thumbnail through the shared image loader. Tapping a tile hands that item's detail list to
 * SeeMeiTuTemp and opens SeeMeiTuActivity.
 */
package com.galnovik.mymeitu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.seemeitu.SeeMeiTuActivity;
import com.bulletnoid.android.widget.StaggeredGridView.STGVImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class WarterFallAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyMeiTuSonModel> arrayList;
	private LayoutInflater layoutInflater;
	/**
	 * One placeholder drawable covers loading, an empty URI and failure; the options are built
	 * once per adapter and reused for every tile, with memory and disk caching enabled.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	DisplayImageOptions displayImageOptions = builder
			.cacheInMemory()
			.showImageOnLoading(R.drawable.big_loading_bg)
			.showImageForEmptyUri(R.drawable.big_loading_bg)
			.showImageOnFail(R.drawable.big_loading_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public WarterFallAdapter(Context context) {
		this.context = context;
		arrayList = new ArrayList<MyMeiTuSonModel>();
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Appends in the given order after existing items; notifyDataSetChanged is not called here.
	 */
	public void AddViewItem(ArrayList<MyMeiTuSonModel> addList) {
		for (MyMeiTuSonModel waterFallItem : addList) {
			arrayList.add(waterFallItem);
		}
	}

	public void clearViewItem() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public MyMeiTuSonModel getItem(int position) {
		return arrayList.get(position);
	}

	class HolderView {
		STGVImageView img_content;
		ImageView item_shenghe_icon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A row is inflated only when none is offered for reuse, and its child lookups are cached
		// in a HolderView kept as the view's tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = layoutInflater.inflate(R.layout.item_mymeitu_view,
					null);
			holderView.img_content = (STGVImageView) convertView
					.findViewById(R.id.img_content);
			holderView.item_shenghe_icon = (ImageView) convertView
					.findViewById(R.id.item_shenghe_icon);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final MyMeiTuSonModel myMeiTuSonModel = getItem(position);
		// 图片点击动作实现
		holderView.img_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeeMeiTuTemp.setArrayList(myMeiTuSonModel.detail);
				Intent intent = new Intent(context, SeeMeiTuActivity.class);
				context.startActivity(intent);
			}
		});
		// 图片高度设置
		holderView.img_content.mHeight = myMeiTuSonModel.height;
		holderView.img_content.mWidth = myMeiTuSonModel.width;

		// Only status 0 shows the badge; any other value, such as 1, hides it, which also clears a
		// badge left on a recycled row.
		if (myMeiTuSonModel.status == 0) {
			// 审核中
			holderView.item_shenghe_icon.setVisibility(View.VISIBLE);
		} else {
			// 已审核
			holderView.item_shenghe_icon.setVisibility(View.GONE);
		}
		BaseBtApp.getInstance().new_imageLoader.displayImage(
				myMeiTuSonModel.thumb, holderView.img_content,
				displayImageOptions);
		return convertView;
	}

}
