/*
 * Shows registration details for the car id from the intent and, when the button is tapped,
 * submits a registration and opens PayActivity with the returned order. onCreate must build
 * loadingHelper before init, because init calls OnRetryClick, which uses it to show the loading or
 * no-network state before fetching details. The details reply fills the four text views and the
 * image, and stores subtilte, which the later submit callback forwards. Submitting before the
 * details arrive sends a null subtilte.
 */
package com.galnovik.car.pay.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.pay.GenOrderModel;
import com.galnovik.car.pay.PayActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付报名
 */
public class PayRegisterActivity extends BaseActivity implements View.OnClickListener,LoadingListener{

	private ImageView imageView;
	private LoadingHelper loadingHelper;
	private String id,subtilte;
	
	/**
	 * Order matters: indexes 0 to 3 receive title, subtitle, price and des in the details
	 * callback, and textViews is sized from ids so the two arrays stay parallel.
	 */
	private int[] ids = { R.id.pay_register_item_name, R.id.pay_register_item_type, R.id.pay_register_item_price,
		R.id.pay_register_item_content};
	private TextView[] textViews = new TextView[ids.length];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_register_layout);
		
		id = getIntent().getStringExtra("id");
		
		loadInit();
		
		init();
	}
	
	/**
	 * 支付报名
	 */
	private void init() {
		titleInit("现在报名买车");
		
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
		}
		imageView = (ImageView) findViewById(R.id.pay_register_item_img);
		findViewById(R.id.pay_register_item_btn).setOnClickListener(this);
		
		OnRetryClick();
	}
	
	/**
	 * 加载及异常提示
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,findViewById(R.id.loading_prompt_linear),findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		// Registering this routes the helper's retry action to OnRetryClick.
		loadingHelper.SetListener(this);
	}

	@Override
	public void OnRetryClick() {
		// Without a connection no request is made, and the no-network view replaces the loading
		// view.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			RequestGetOrderConfigInfo();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_register_item_btn:
			RequestGenOrder();
			break;

		default:
			break;
		}
	}
	
	
	// ////////////////////////////报名详情//////////////////////////////////

	/**
	 *功能: 获取报名信息
	 */
	private void RequestGetOrderConfigInfo() {
		BaseNetControl<BaoMingModel> mBaoMingControl = new BaseNetControl<BaoMingModel>();
		mBaoMingControl.setRequestProperty("CarInfo", "baoming");

		try {
			// The car id goes out as carid here, while the intent extra was named id.
			mBaoMingControl.putParams("carid", id + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBaoMingControl.doGetRequest(new OnNetCallback() {

			@Override
			public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
				// Both callbacks hide the loading view first, so the page leaves the loading state
				// whatever the outcome.
				loadingHelper.HideLoading(View.GONE);
				BaoMingModel baoMingModel = (BaoMingModel) data;
				// A status other than 1 swaps the page for the empty-data view and shows the
				// server's info text.
				if (baoMingModel.status != 1) {
					loadingHelper.ShowEmptyData("暂无订单详情，空空如也");
					showShortToast(baoMingModel.info);		
				} else {
					// Kept for the submit step, which passes it on as the subtilte extra.
					subtilte = baoMingModel.subtitle;
					baseBtApp.new_imageLoader.displayImage(baoMingModel.pic, imageView);
					textViews[0].setText(baoMingModel.title);
					textViews[1].setText(baoMingModel.subtitle);
					textViews[2].setText(baoMingModel.price);
					textViews[3].setText(baoMingModel.des);
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
				showErrorNumToast(errorNo, strMsg);
				loadingHelper.HideLoading(View.GONE);
				// A failed request ends on the same empty-data view as a refused one, with the
				// error toast shown first.
				loadingHelper.ShowEmptyData("暂无订单详情，空空如也");
			}


		}, BaoMingModel.class);
	}
	
	
	// ////////////////////////////提交报名//////////////////////////
	
	/**
	 *功能: 提交报名
	 */
	private void RequestGenOrder() {
		loadingDialog.showProgressDialog("正在提交报名...");
		BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
		mGenOrderControl.setRequestProperty("Pay", "SubmitBM");
		// ConcurrentHashMap rejects null values, so getUserAdd must not return null here; the
		// other values are made non-null by +"".
		ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
		hashMap.put("userid", baseBtApp.accountManager.getUserid() + "");
		hashMap.put("token", baseBtApp.accountManager.getToken() + "");
		hashMap.put("carid", id + "");
		hashMap.put("city", baseBtApp.accountManager.getUserAdd());
		mGenOrderControl.putParams(hashMap);
		// The reply is parsed as SubmitBMModel, the class passed as the second argument, and
		// onSuccess casts data to that class.
		mGenOrderControl.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.dismiss();
				final SubmitBMModel genOrderModel = (SubmitBMModel) data;
				if(data.status == 1){
					Intent intent = new Intent();
					intent.setClass(PayRegisterActivity.this, PayActivity.class);
					// The id extra is read again from the launching intent; it is the same value
					// held in id.
					intent.putExtra("id", getIntent().getStringExtra("id"));
					intent.putExtra("title", genOrderModel.title);
					intent.putExtra("subtilte", subtilte);
					intent.putExtra("orderid", genOrderModel.orderid);
					intent.putExtra("pay", genOrderModel.pay);
					intent.putExtra("des", genOrderModel.des);
					intent.putExtra("pic", genOrderModel.pic);
					intent.putExtra("carid", genOrderModel.carid);
					intent.putExtra(PayActivity.TAG_IS_FROM_ORDER, true);
					startActivity(intent);
				}else{
					// On a status other than 1 no screen opens; only the info text is shown.
					showShortToast(genOrderModel.info);
				}
			}
			 
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.dismiss();
				showErrorNumToast(errorNo, strMsg);
			}
		}, SubmitBMModel.class);
	}
	
}
