/*
 * Shows the detail page for one special-offer car, using the car_id, special_car_id, isover and
 * isbegin extras put into the launching Intent. init reads these extras, wraps a ConfigView in a
 * single-tab ViewPagerContainer and then posts special_car_id to the detail endpoint. The response
 * fills the ConfigView through setTextAndImg with the text fields, the first picture and both
 * flags. The top-bar share button opens a ShareDialog with fixed text and URL, and the back button
 * finishes the activity.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewForSaleDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPagerContainer.IndexSelectLisenter {

	public static final String TAG_INDEX = "index";
	public static final String TAG_ID = "id";
	public ImageView head_img ;
	private ViewPagerContainer pagerContainer;
	private ConfigView configView;
	private boolean isFirSelectConfig = true;
	private boolean isFirSelectDiscuss = true;
	private String car_id;
	private int index;
	/**
	 * Both flags stay false when the launching Intent does not carry them, because init reads them
	 * with false defaults.
	 */
	public boolean isover = false;
	public boolean isbegin = false;
	
	private  String speical_car_id ;// 活动id
	
	private final String shareContent = "我已领到南京车展门票，你还在等什么?"+"http://www.shop.example/web/";
	private final String shareUrl = "http://www.shop.example/index.php?s=/Web/Index/qrdownload.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newforsale_detail_layout);

		// Wires the share button before init, so sharing works even if the detail request fails.
		setGoShare1(shareContent, shareUrl);

		init();
	}
	public void setGoShare1(final String content ,final String url){
		findViewById(R.id.btn_top_bar_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialog mShareDialog = new ShareDialog(NewForSaleDetailActivity.this);
				mShareDialog.setContent(content);
				mShareDialog.setWebUrl(url);
				mShareDialog.showDialog();
			}
		});
	}

	private void init() {
		// getStringExtra returns null when an extra is missing, and that null is passed on to
		// ConfigView and to the request.
		speical_car_id = getIntent().getStringExtra("special_car_id");
		car_id = getIntent().getStringExtra("car_id");
		isover = getIntent().getBooleanExtra("isover", false);
		isbegin = getIntent().getBooleanExtra("isbegin", false);
		// 可以动态生成选择条目
		pagerContainer = (ViewPagerContainer) findViewById(R.id.buy_now_details_config_pager);
		// 车款参数
		configView = new ConfigView(NewForSaleDetailActivity.this);
		// The car id is handed over before the view is taken from configView and added to the
		// container.
		configView.setId(car_id);
		pagerContainer.AddChildView(new String[] { "参配" }, this,
				configView.getView());

		pagerContainer.setlayoutLineVisable(false);
		pagerContainer.setLayoutTextVisable(false);

		// 根据传递过来的入口选择页面
		index = getIntent().getIntExtra(TAG_INDEX, 0);
		// Both branches run the same setup; they differ only in which first-selection flag is
		// cleared, so getNowIndex will not repeat it. With index 0, isFirSelectConfig becomes
		// false and a later getNowIndex(0) does nothing.
		if (index == 0) {
			isFirSelectConfig = false;
			configView.init(false);
			configView.addheadView();
		} else {
			isFirSelectDiscuss = false;
			configView.init(false);
			configView.addheadView();
		}
		findViewById(R.id.btn_top_bar_goback).setOnClickListener(this);
		// Called last, because the response handler writes into configView, which must already
		// exist.
		http();
	}
	
	private void http() {

		String LIST_URL = "http://shop.example/api.php/Api/SpecialCar/SpecialCarDetail";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		System.out.println("http://shop.example/api.php/Api/SpecialCar/SpecialCarDetail?id="+speical_car_id);
		// The server looks up the special-offer record by this id, not by car_id.
		params.put("id",speical_car_id);

		client.post(LIST_URL, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					System.out.println(jsonObject.getString("band"));
					System.out.println(jsonObject.getString("pic"));
					// "pic" is a JSON array, and only its first element is used; an empty array
					// makes get(0) throw JSONException, so setTextAndImg is skipped.
					JSONArray jsonArray = jsonObject.getJSONArray("pic");
					System.out.println("-->"+jsonArray.get(0));
					// Passes the ids and flags from the Intent together with the server fields, so
					// ConfigView gets both the record and its on or off state.
					configView.setTextAndImg(jsonObject.getString("band"),
							jsonObject.getString("name"),
							jsonObject.getString("num"),
							jsonObject.getString("time"),
							jsonArray.get(0).toString(),
							speical_car_id,
							car_id,
							jsonObject.getString("price"),
							jsonObject.getString("yprice"),
							isover,isbegin);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; the share button has its own.
		switch (v.getId()) {
		case R.id.btn_top_bar_goback:
			finish();
			break;

		default:
			break;
		}
	}

	/** 默认是参数的索引 */
	@Override
	public void getNowIndex(int position) {
		// The container calls this when a page is selected: the config page is set up only on its
		// first selection, while position 1 only clears its flag.
		switch (position) {
		case 0:
			if (isFirSelectConfig) {
				isFirSelectConfig = false;
				configView.init(false);
				configView.addheadView();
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
