/*
 * Screen that lists car brands in a "hot" section and an "all" section. On create it inflates the
 * layout, attaches a BuyNowAdapter to the list and fills the adapter once from LocalDataResource.
 */
package com.galnovik.car.buynow;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.data.LocalDataResource;

import java.util.ArrayList;

/**
 * 现在买车
 */
public class BuyNowActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	private BuyNowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_car_now_layout);
		init();
		initData();
	}

	private void init() {
		titleInit("现在买车");
		listView = (ListView) findViewById(R.id.buy_car_now_list);
		adapter = new BuyNowAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Pairs each name with the image at the same index, so each image array must be at least as
	 * long as its name array. setData appends to the adapter's lists, so this is meant to run once
	 * per adapter.
	 */
	private void initData() {
		LocalDataResource dataResource = new LocalDataResource();
		String[] hotName = dataResource.getCars_hot();
		int[] hotImgs = dataResource.getCars_hot_imgs();
		String[] allName = dataResource.getCars_all();
		int[] allImgs = dataResource.getCars_all_imgs();
		ArrayList<BuyNowItem> listHot = new ArrayList<BuyNowItem>();
		ArrayList<BuyNowItem> listAll = new ArrayList<BuyNowItem>();
		for (int i = 0; i < hotName.length; i++) {
			BuyNowItem item = new BuyNowItem();
			item.name = hotName[i];
			item.resourceImg = hotImgs[i];
			listHot.add(item);
		}
		for (int i = 0; i < allName.length; i++) {
			BuyNowItem item = new BuyNowItem();
			item.name = allName[i];
			item.resourceImg = allImgs[i];
			listAll.add(item);
		}
		adapter.setData(listHot, listAll);
	}
}
