/*
 * Shows a deposit payment screen for an order and starts the payment through Alipay or WeChat Pay.
 * onCreate reads the order's title, deposit, picture and order number from the launching Intent
 * and fills the views. When the deposit extra is missing, it shows a loading state and asks the
 * server's GetOrderConfigInfo, whose answer arrives in this activity's own onSuccess or onFailed.
 * Choosing a payment row sets paychoose; tapping the first option submits the order to the server
 * and then either runs the Alipay SDK on a worker thread, with the result posted back to mHandler,
 * or fills a WeChat PayReq and sends it. Leaving through finish() marks the car purchase as done
 * in the account manager unless the Intent says the screen came from an order.
 */
package com.galnovik.car.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.order.OrderActivity;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own click listener for the payment rows and buttons, as the network callback for the
 * config request, and as the retry listener of loadingHelper; the two submit requests use their
 * own anonymous callbacks instead.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		OnNetCallback, LoadingListener {
	private EditText phoneNum;
	private TextView lingyuan_textview;
	private TextView textview_top_tips;
	private ImageView order_item_img;
	private TextView order_item_text_title;
	private TextView order_item_text_content;
	private TextView order_item_text_orderid;
	private TextView textview_top_tips_down;
	private TextView textview_down_tips_down;
	private TextView pay_img_sec_des;
	private Button buttonCommit;
	private Button buttonPay;
	private View payView;
	private LoadingHelper loadingHelper;
	private View viewFir;
	private View viewSec;
	private ImageView imgFir;
	private ImageView imgSec;
	/**
	 * Amount recorded for the current choice: copied from getPay when the deposit row is tapped,
	 * and set to "0" for the second option.
	 */
	private String pay;
	/**
	 * orderno, time, contact, pic, subtitle and title are filled from a successful SubmitOrder
	 * response and forwarded to OrderActivity when Alipay reports 9000.
	 */
	private String orderno;
	private String time;
	private String contact;
	private String pic;
	private String subtitle;
	private String title;
	private RelativeLayout weixinLayout;
	private RelativeLayout alipayLayout;
	private ImageView imgalipay;
	private ImageView imgweixin;

	/**
	 * Intent keys: TAG_IS_ANIM (default true) decides whether the success dialog opens in
	 * onCreate, and TAG_IS_FROM_ORDER (default false) stops the purchase from being marked done on
	 * leaving.
	 */
	public static String TAG_IS_ANIM = "anim";
	public static String TAG_IS_FROM_ORDER = "fromOrder";
	/**
	 * Key of the id sent to GetOrderConfigInfo, which is also forwarded unchanged to OrderActivity
	 * after a 9000 Alipay result.
	 */
	public static final String TAG_ID = "id";
	public static final String TAG_CAT_TYPE = "type";
	public static final String TAG_CAR_PIC = "pic";
	public static final String TAG_CAR_NAME = "name";
	private String imgUrl;
	private String carName;
	private String carType;
	private Dialog dialogSuccess;
	/**
	 * Deposit as last known: starts as the Intent's "pay" extra and is replaced by the config
	 * response's pay, so the deposit row uses the server value once it has loaded.
	 */
	private String getPay;

	private final String price_0 = "￥0.00";
	private final String price_1000 = "￥1000.00";
	// 定义来自上一个activity的标题，子标题
	private String last_title;
	private String last_subtilte;
	private String last_orderid;
	private String last_pay;
	private String last_des;
	private String last_pic;
	private String last_carid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		// req and msgApi must be ready before any WeChat request, because the WeChat success
		// callback writes into req and sendPayReq sends it through msgApi.
		req =new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
		last_title = getIntent().getStringExtra("title");
		last_subtilte = getIntent().getStringExtra("subtilte");
		last_orderid = getIntent().getStringExtra("orderid");
		last_pay = getIntent().getStringExtra("pay");
		last_des = getIntent().getStringExtra("des");
		last_pic = getIntent().getStringExtra("pic");
		last_carid= getIntent().getStringExtra("carid");
		// Seeds getPay so the deposit row has an amount even when no config request is made.
		getPay=last_pay;
		init();
		// An order's detail hands no deposit, so it is loaded for the order's car.
		if (last_pay == null) {
			loadInit();
			RequestGetOrderConfigInfo();
		}

		// The extra defaults to true, so a caller must pass false to skip the dialog.
		if (getIntent().getBooleanExtra(TAG_IS_ANIM, true))
			initDialog();
	}

	/**
	 * Must run before RequestGetOrderConfigInfo: onSuccess, onFailed and OnRetryClick all use
	 * loadingHelper, which exists only after this call.
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	private void init() {
		titleInit("支付订金");
		phoneNum = (EditText) findViewById(R.id.phone);
		order_item_text_orderid = (TextView) findViewById(R.id.order_item_text_orderid);
		lingyuan_textview = (TextView) findViewById(R.id.lingyuan_textview);
		textview_top_tips = (TextView) findViewById(R.id.textview_top_tips);
		order_item_img = (ImageView) findViewById(R.id.order_item_img);
		order_item_text_title = (TextView) findViewById(R.id.order_item_text_title);
		order_item_text_content = (TextView) findViewById(R.id.order_item_text_content);
		textview_top_tips_down = (TextView) findViewById(R.id.textview_top_tips_down);
		textview_down_tips_down = (TextView) findViewById(R.id.textview_down_tips_down);
		pay_img_sec_des = (TextView) findViewById(R.id.pay_img_sec_des);
		payView = findViewById(R.id.pay_money_parent);
		viewFir = findViewById(R.id.pay_img_fir_parent);
		viewSec = findViewById(R.id.pay_img_sec_parent);
		imgFir = (ImageView) findViewById(R.id.pay_img_fir);
		imgSec = (ImageView) findViewById(R.id.pay_img_sec);
		weixinLayout=(RelativeLayout) findViewById(R.id.choose_weixin);
		alipayLayout=(RelativeLayout) findViewById(R.id.choose_alipay);
		imgalipay=(ImageView) findViewById(R.id.img_alipay);
		imgweixin=(ImageView) findViewById(R.id.img_weixin);
		weixinLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		
		viewFir.setOnClickListener(this);
		viewSec.setOnClickListener(this);
		// The first option starts selected; tapping the second option swaps both images.
		imgFir.setImageResource(R.drawable.pay_btn_select);
		imgSec.setImageResource(R.drawable.pay_btn_normal);
		buttonCommit = (Button) findViewById(R.id.pay_commit_btn);
		buttonCommit.setOnClickListener(this);
		buttonPay = (Button) findViewById(R.id.pay_money_btn);
		buttonPay.setOnClickListener(this);
		// The pay panel is shown and the commit button hidden until the second option swaps them.
		payView.setVisibility(View.VISIBLE);
		buttonCommit.setVisibility(View.GONE);
		
		baseBtApp.new_imageLoader.displayImage(last_pic,
				order_item_img);
		// If the caller omits "pay", GetOrderConfigInfo replaces this text once it answers.
		order_item_text_title.setText("订金："+last_pay+"元");
		order_item_text_content.setTextSize(12);
		order_item_text_content.setText(last_subtilte);
		order_item_text_content.setTextColor(Color
				.parseColor("#ADADAD"));
		pay_img_sec_des.setText(last_des);
		
		order_item_text_orderid.setVisibility(View.VISIBLE);
		order_item_text_orderid.setText("订单号："+last_orderid);
	}

	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			RequestGetOrderConfigInfo();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
		loadingHelper.HideLoading(View.GONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Makes viewFir as tall as viewSec. Heights are known only after layout, so this waits for
		// window focus, and it runs again each time focus returns.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewSec
					.getLayoutParams();
			LinearLayout.LayoutParams paramsFir = (LinearLayout.LayoutParams) viewFir
					.getLayoutParams();
			paramsFir.height = viewSec.getHeight();
			viewFir.setLayoutParams(paramsFir);
		}
	}
	/**
	 * 1 selects Alipay and 2 WeChat Pay; it starts at 1, so tapping the deposit row without
	 * choosing a provider uses Alipay.
	 */
	private int paychoose=1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_alipay:
			paychoose=1;
			imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
			imgweixin.setBackground(getResources().getDrawable(R.drawable.pay_btn_normal));
			break;
		case R.id.choose_weixin:
			paychoose=2;
			imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_normal));
			imgweixin.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
			break;
		case R.id.pay_money_btn:
			// A trimmed number that is empty or exactly 11 characters passes without a message;
			// for example, 7 digits show the length toast, while an empty field shows nothing.
			if (phoneNum.getText().toString().trim().length() != 11
					&& phoneNum.getText().toString().trim().length() > 0) {
				showShortToast("手机号码长度不正确");
			}
			break;
		case R.id.pay_commit_btn:
			if (phoneNum.getText().toString().trim().length() != 11
					&& phoneNum.getText().toString().trim().length() > 0) {
				showShortToast("手机号码长度不正确");
			}
			break;
		case R.id.pay_img_fir_parent:// 订金
			// The deposit row submits the order through the provider chosen in paychoose, after
			// taking getPay as the amount.
			pay=getPay;
			if(paychoose==1){
				RequestGenOrderTop();
			}else{
			   RequestGenOrderTop_weixin();
			}
			break;
		case R.id.pay_img_sec_parent:
			// The second option flips the selection images, records "0" as the amount, marks the
			// purchase done unless the screen came from an order, and closes; finish() checks the
			// same flag again.
			imgFir.setImageResource(R.drawable.pay_btn_normal);
			imgSec.setImageResource(R.drawable.pay_btn_select);
			payView.setVisibility(View.GONE);
			buttonCommit.setVisibility(View.VISIBLE);
			pay= "0";
			if (!getIntent().getBooleanExtra(TAG_IS_FROM_ORDER, false))
				baseBtApp.accountManager.setBuyCarSucess(true);
			finish();
			break;
		}
	}

	private void RequestGenOrderTop() {
		// The progress dialog is hidden in both onSuccess and onFailed of the callback below.
		loadingDialog.showProgressDialog("正在获取订单信息...");
		BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
		// SubmitOrder is sent with the Intent's order number as id and type 1; the WeChat variant
		// sends the same parameters to SubmitWxOrder.
		mGenOrderControl.setRequestProperty("Pay", "SubmitOrder");
		try {
			mGenOrderControl.putParams("userid", baseBtApp.accountManager
					.getUserid() + "");
			mGenOrderControl.putParams("token", baseBtApp.accountManager
					.getToken() + "");
			mGenOrderControl.putParams("id", last_orderid + "");
			mGenOrderControl.putParams("type","1");

		} catch (Exception e) {
			e.printStackTrace();
		}
		mGenOrderControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				final GenOrderModel genOrderModel = (GenOrderModel) data;
				// A status other than 1 shows the server's info and returns before any payment
				// starts.
				if (genOrderModel.status != 1) {
					CustomerToast.showToast(PayActivity.this,genOrderModel.info);
					return;
				}else{
					// Stores the order details now, before the payment thread starts, so mHandler
					// can forward them once the payment returns.
					title=genOrderModel.title;
					subtitle=genOrderModel.subtitle;
                    contact=genOrderModel.contact;
                    orderno=genOrderModel.orderno;
                    time=genOrderModel.time;
                    pic=genOrderModel.pic;
				}
				/**
				 * 调用支付宝支付
				 */
				Runnable payRunnable =new Runnable() {					
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(PayActivity.this);
						// 调用支付接口
						String result = alipay.pay(genOrderModel.OrderInfo);
						// PayTask.pay blocks until the Alipay flow ends; its result is posted with
						// what = 1 to mHandler, created on the main thread, so the UI work there
						// runs on that thread.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// A plain thread keeps the blocking SDK call off the main thread.
				Thread payThread =new Thread(payRunnable);
				payThread.start();
				
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}

		}, GenOrderModel.class);
	}

	/**
	 * Receives the Alipay result from the payment thread; handleMessage first stores the raw
	 * string in Result.sResult, then compares the trimmed code returned by Result.getResult().
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){	
		public void handleMessage(Message msg){
			Result.sResult=(String) msg.obj;
			switch(msg.what){
			case 1:
				String resultStatus = Result.getResult();
				String tipString=null;
				// 9000 opens OrderActivity with the stored order details; 8000, 4000 and 6002 each
				// show their own toast, 6001 shows nothing, and any other code falls through
				// without a message.
				if(resultStatus.trim().equals("9000")){
					tipString="订单支付成功";
					showShortToast(tipString);
					Intent intent = new Intent(PayActivity.this,OrderActivity.class);
					intent.putExtra(TAG_ID, getIntent().getStringExtra(TAG_ID));
					intent.putExtra("img", pic);
					intent.putExtra("carName", title);
					intent.putExtra("Cartype", subtitle);
					intent.putExtra("orderNum", orderno);
					intent.putExtra("time", time);
					intent.putExtra("number", contact);
					startActivity(intent);
				}else if(resultStatus.trim().equals("8000")){
					tipString="正在处理中";
					showShortToast(tipString);
				}else if(resultStatus.trim().equals("4000")){
					tipString="订单支付失败";
					showShortToast(tipString);
				}else if(resultStatus.trim().equals("6001")){
				}else if(resultStatus.trim().equals("6002")){
					tipString="网络连接出错";
					showShortToast(tipString);
				}
				break;
			}
		}
	};
	/**
	 * Shared by RequestGenOrderTop_weixin, which fills req from the server response, and
	 * sendPayReq, which sends it.
	 */
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this,null);
	PayReq req;
	/** 调用微信支付 */ 
	private void RequestGenOrderTop_weixin() {
		// Sets the static flag in FragmentTabhostMainActivity to 2 before the request goes out.
		FragmentTabhostMainActivity.menpiaoOrDingJin=2;
		loadingDialog.showProgressDialog("正在获取订单信息...");
		BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
		mGenOrderControl.setRequestProperty("Pay", "SubmitWxOrder");
		try {
			mGenOrderControl.putParams("userid", baseBtApp.accountManager
					.getUserid() + "");
			mGenOrderControl.putParams("token", baseBtApp.accountManager
					.getToken() + "");
			mGenOrderControl.putParams("id", last_orderid + "");
			mGenOrderControl.putParams("type","1");

		} catch (Exception e) {
			e.printStackTrace();
		}
		mGenOrderControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				final GenOrderModel genOrderWeiXinModel = (GenOrderModel) data;
				// On a status other than 1 the method returns before req is touched, so no WeChat
				// request is sent.
				if (genOrderWeiXinModel.status != 1) {
					CustomerToast.showToast(PayActivity.this,genOrderWeiXinModel.info);
					return;
				}else{
					System.out.println("title-->"+genOrderWeiXinModel.title);
					System.out.println("prepayId -->"+genOrderWeiXinModel.prepayId);
					System.out.println("subtitle-->"+genOrderWeiXinModel.subtitle);
					System.out.println("nonceStr-->"+genOrderWeiXinModel.nonceStr);
					System.out.println("sign-->"+genOrderWeiXinModel.sign);
					System.out.println("timeStamp-->"+genOrderWeiXinModel.timeStamp);
					// appId, partnerId and packageValue are fixed strings; prepayId, nonceStr,
					// timeStamp and sign come from the SubmitWxOrder response.
					req.appId = "YOUR_WX_APP_ID";
					req.partnerId="YOUR_WX_PARTNER_ID";
					req.prepayId=genOrderWeiXinModel.prepayId;
					req.packageValue="Sign=WXPay";
					req.nonceStr=genOrderWeiXinModel.nonceStr;
					req.timeStamp=genOrderWeiXinModel.timeStamp;
					req.sign=genOrderWeiXinModel.sign;
				}
				/**
				 * 调用微信支付
				 */
				Runnable payweixinRunnable =new Runnable() {					
					@Override
					public void run() {
				       sendPayReq();
					}
				};
				// sendPayReq runs on a new thread only after every req field has been set above.
				Thread payThread =new Thread(payweixinRunnable);
				payThread.start();
						
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}

		}, GenOrderModel.class);
	}

	/**
	 * Sends the TAG_ID extra, not the order number, as id; the answer goes to this activity's
	 * onSuccess or onFailed.
	 */
	private void RequestGetOrderConfigInfo() {
		BaseNetControl<GetOrderConfigInfoModel> mOrderConfigControl = new BaseNetControl<GetOrderConfigInfoModel>();
		mOrderConfigControl.setRequestProperty("Pay", "GetOrderConfigInfo");
		String id = getIntent().getStringExtra(TAG_ID);
		try {
			mOrderConfigControl.putParams("userid", baseBtApp.accountManager
					.getUserid() + "");
			mOrderConfigControl.putParams("token", baseBtApp.accountManager
					.getToken() + "");
			mOrderConfigControl.putParams("id", id + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		mOrderConfigControl.doGetRequest(this, GetOrderConfigInfoModel.class);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		// Clears the loading state before either outcome; a status other than 1 then shows the
		// server's info and the empty-data view.
		loadingHelper.HideLoading(View.GONE);
		GetOrderConfigInfoModel getOrderConfigInfoModel = (GetOrderConfigInfoModel) data;
		if (getOrderConfigInfoModel.status != 1) {
			CustomerToast.showToast(PayActivity.this,
					getOrderConfigInfoModel.info);
			loadingHelper.ShowEmptyData();
			return;
		} else {
			pay = getOrderConfigInfoModel.pay;
			// Both pay and getPay take the server's deposit, so a later tap on the deposit row
			// submits with it.
			getPay = getOrderConfigInfoModel.pay;
			lingyuan_textview.setText(getOrderConfigInfoModel.title2);
			textview_top_tips.setText(getOrderConfigInfoModel.title1);
			baseBtApp.new_imageLoader.displayImage(getOrderConfigInfoModel.pic,
					order_item_img);
			imgUrl = getOrderConfigInfoModel.pic;
			carName = getOrderConfigInfoModel.title;
			carType = getOrderConfigInfoModel.subtitle;
			// Replaces the deposit text that init set with the car title, and the subtitle text
			// likewise.
			order_item_text_title.setText(getOrderConfigInfoModel.title);
			order_item_text_content.setText(getOrderConfigInfoModel.subtitle);
			// The layout's own tips stay in place when the response leaves info1 or info2 empty or
			// null.
			if (!TextUtils.isEmpty(getOrderConfigInfoModel.info1))
				textview_top_tips_down.setText(getOrderConfigInfoModel.info1);
			if (!TextUtils.isEmpty(getOrderConfigInfoModel.info2))
				textview_down_tips_down.setText(getOrderConfigInfoModel.info2);
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		// A failed request shows the message and replaces the loading state with the empty-data
		// view.
		CustomerToast.showToast(this, strMsg);
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.ShowEmptyData();
	}

	private String getNewPrice(int price) {
		String s = "";
		if (price >= 10000) {
			double newPrice = price / 10000.0;
			int newPrice2 = price / 10000;
			if (newPrice == newPrice2)
				s = (price / 10000) + "万";
			else
				s = newPrice + "万";
		} else {
			s = price + "";
		}
		return s;
	}

	private void buySuccess() {
		initDialog();
	}

	private void initDialog() {
		// Builds the success dialog from order_dialog_layout; tapping its content dismisses it,
		// and a touch outside cancels it.
		dialogSuccess = new Dialog(PayActivity.this, R.style.MyDialogStyle);
		View view = LayoutInflater.from(PayActivity.this).inflate(
				R.layout.order_dialog_layout, null);
		ImageView dialogImage = (ImageView) view.findViewById(R.id.dialog_img);
		dialogImage.setImageResource(R.drawable.bao_ming_success);
		dialogSuccess.getWindow().setWindowAnimations(
				R.style.dialogOrderWindowAnim);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any exception thrown by dismiss is caught and ignored.
					dialogSuccess.dismiss();
				} catch (Exception e) {
				}
			}
		});
		dialogSuccess.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialogSuccess.setCanceledOnTouchOutside(true);
		dialogSuccess.show();
	}

	@Override
	public void finish() {
		super.finish();
		if (!getIntent().getBooleanExtra(TAG_IS_FROM_ORDER, false))
			baseBtApp.accountManager.setBuyCarSucess(true);
	}

	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_SUCCESS:
				finish();
			}
		}

	};
	private final int WHAT_SUCCESS = 0;
	
	//微信支付
	private void sendPayReq() {
		// Logs each request field and sends req through msgApi; it relies on
		// RequestGenOrderTop_weixin having filled req first.
		System.out.println("appid-->"+req.appId);
		System.out.println("partnerId -->"+req.partnerId);
		System.out.println("nonceStr -->"+req.nonceStr);
		System.out.println("prepayId-->"+req.prepayId);
		System.out.println("packageValue-->"+req.packageValue);
		System.out.println("sign-->"+req.sign);
		msgApi.sendReq(req);
	}
	
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
	
}
