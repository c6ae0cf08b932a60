/*
 * Shows one special-price car, built entirely from Intent extras sent by the list screen, with no
 * request of its own. init creates a ConfigView for the car_id extra, puts it as the single page
 * of the pager, and then http passes the remaining extras to it for display. The constructor fixes
 * the share text and link, which onCreate hands to the share button. getNowIndex sets up the
 * config page on first selection unless init already did so.
 */
package com.galnovik.car.newbranch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.config.view.ConfigView;
import com.galnovik.car.buynow.details.config.widget.ViewPagerContainer;
import com.galnovik.share.ShareDialog;

/**
 * 特价车详情
 */
public class NewForSaleListDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPagerContainer.IndexSelectLisenter {
	public static final String TAG_ID = "id";
	public static final String TAG_INDEX = "index";
	public ImageView head_img;
	private ViewPagerContainer pagerContainer;

	private ConfigView configView;

	private String id;
	private int index;

	/**
	 * These are first-time flags, so each page's setup runs at most once however often it is
	 * selected.
	 */
	private boolean isFirSelectConfig = true;
	private boolean isFirSelectDiscuss = true;

	private final String shareContent;
	private final String shareUrl;

	public NewForSaleListDetailActivity() {
		shareContent = "我已领到南京车展门票，你还在等什么?http://www.carshop.example/web/";
		shareUrl = "http://www.carshop.example/index.php?s=/Web/Index/qrdownload.html";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newforsale_detail_layout);

		setGoShare1(shareContent,shareUrl);
		init();
		findViewById(R.id.btn_top_bar_goback).setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		// The id extra is stored but not read again in this class.
		id = getIntent().getStringExtra(TAG_ID);
		pagerContainer = (ViewPagerContainer) findViewById(R.id.buy_now_details_config_pager);

		configView = new ConfigView(this);
		configView.setId(getIntent().getStringExtra("car_id"));
		pagerContainer.AddChildView(new String[] { "参配" }, this,
				configView.getView());
		pagerContainer.setlayoutLineVisable(false);
		pagerContainer.setLayoutTextVisable(false);
		// The index defaults to 0 when the extra is absent. Both branches run the same ConfigView
		// setup and differ only in which flag they clear.
		index = getIntent().getIntExtra(TAG_INDEX, 0);
		if (index == 0) {
			isFirSelectConfig = false;
			configView.init(false);
			configView.addheadViewAndBill();
		} else {
			isFirSelectDiscuss = false;
			configView.init(false);
			configView.addheadViewAndBill();
		}
		http();
	}

	/**
	 * A new ShareDialog is created on each click, using the content and url captured here.
	 */
	public void setGoShare1(final String content, final String url) {
		findViewById(R.id.btn_top_bar_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareDialog mShareDialog = new ShareDialog(
								NewForSaleListDetailActivity.this);
						mShareDialog.setContent(content);
						mShareDialog.setWebUrl(url);
						mShareDialog.showDialog();
					}
				});
	}

	/**
	 * Every value is read as a String extra and passed by position, so the argument order must
	 * match setTextAndBill's parameters.
	 */
	private void http() {
		configView.setTextAndBill(getIntent().getStringExtra("band"), getIntent()
				.getStringExtra("name"), getIntent().getStringExtra("num"), getIntent().getStringExtra("endtime")
				,getIntent().getStringExtra("pic"),getIntent().getStringExtra("user"),
				getIntent().getStringExtra("phone"),getIntent().getStringExtra("bill"),
				getIntent().getStringExtra("photo"),getIntent().getStringExtra("price"),getIntent().getStringExtra("yprice"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_goback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void getNowIndex(int index) {
		// Starting at index 0 has already cleared isFirSelectConfig in init, so case 0 does
		// nothing then. Case 1 only clears its flag.
		switch (index) {
		case 0:// 参配
			if (isFirSelectConfig) {
				isFirSelectConfig = false;
				configView.init(false);
				configView.addheadViewAndBill();
			}
			break;
		case 1:
			if (isFirSelectDiscuss) {
				isFirSelectDiscuss = false;
			}
			break;

		default:
			break;
		}
	}

}
