/*
 * Hosts the car-details screen: it reads the car id from the launching intent, builds a config
 * view and a discussion view for that id, and shows the config view as the only pager page, with
 * the pager's tab line and text hidden. Each view loads its data once, on first selection, tracked
 * by two flags. The starting index from the intent clears the matching flag, so selecting that
 * page later does not load it again.
 */
package com.galnovik.car.buynow.details.config;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.config.view.ConfigView;
import com.galnovik.car.buynow.details.config.view.DiscussView;
import com.galnovik.car.buynow.details.config.widget.ViewPagerContainer;
import com.galnovik.car.buynow.details.config.widget.ViewPagerContainer.IndexSelectLisenter;

public class BuyNowDetailsConfigActivity extends BaseActivity implements
		OnClickListener, IndexSelectLisenter{

	/**
	 * Intent extra keys that callers use to pass the starting page index and the car id.
	 */
	public final static String TAG_INDEX="index";
	public final static String TAG_ID="id";
	private ViewPagerContainer pagerContainer;
	private ConfigView configView;
	private DiscussView discussView;
	private String id;
	private int index;
	
	/**
	 * Stays true until that page's view has loaded; it is set to false when the load happens, so
	 * getNowIndex never loads the same page twice.
	 */
	private boolean isFirSelectConfig=true;
	private boolean isFirSelectDiscuss=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_details_config_layout);
		init();
		System.out.println("到了汽车详情");
	}

	private void init() {
		titleInit("汽车详情");
		id=getIntent().getStringExtra(TAG_ID);
		pagerContainer=(ViewPagerContainer) findViewById(R.id.buy_now_details_config_pager);
		configView = new ConfigView(this);
		configView.setId(id);
		discussView = new DiscussView(this);
		discussView.setId(id);
		pagerContainer.AddChildView(new String[] { "参配" }, this, configView.getView());
		pagerContainer.setlayoutLineVisable(false);
		pagerContainer.setLayoutTextVisable(false);
		
		index=getIntent().getIntExtra(TAG_INDEX, 0);
		if(index == 0){
			isFirSelectConfig=false;
			configView.init(true);
		}else{
			isFirSelectDiscuss=false;
			configView.init(true);
		}
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public void getNowIndex(int index) {
		switch (index) {
		case 0:
			if(isFirSelectConfig){
				isFirSelectConfig=false;
				configView.init(true);
			}
			break;
		case 1:
			if(isFirSelectDiscuss){
				isFirSelectDiscuss=false;
				discussView.init();
			}
			break;
		default:
			break;
		}
	}
}
