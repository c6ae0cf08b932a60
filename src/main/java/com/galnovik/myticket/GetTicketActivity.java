/*
 * Shows one ticket's details, fetched by the "id" extra, and lets a logged-in user claim or pay
 * for it with Alipay or WeChat. onCreate registers the WeChat API, sets up the loading view and
 * calls OnRetryClick, which requests the details; onSuccess fills the text views and stores cost.
 * The pay button asks the server for an order for the chosen method. When cost is zero or less the
 * ticket counts as claimed at once; otherwise the order data goes to the payment SDK on a worker
 * thread. Alipay results come back through mHandler, and a success opens MyTicketActivity and
 * closes this screen.
 */
package com.galnovik.myticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.pay.GenOrderModel;
import com.galnovik.car.pay.Result;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 *门票领取
 */
public class GetTicketActivity extends BaseActivity implements LoadingListener,OnNetCallback{
	private ImageView get_ticket_details_img;
	private TextView get_ticket_details_title;
	private TextView get_ticket_details_time;
	private TextView get_ticket_details_address;
	private TextView get_ticket_details_pay;
	private Button get_ticket_details_paybutton;
	private RelativeLayout weixinLayout;
	private RelativeLayout alipayLayout;
	private ImageView imgalipay;
	private ImageView imgweixin;
	
	/**
	 * Ticket id from the intent, 0 when the extra is absent; it is sent as "id" in every request
	 * below.
	 */
	private int id;
	private LoadingHelper loadingHelper;
	
	/**
	 * Stays 0.0 until the details request succeeds, and both order callbacks branch on it, so its
	 * value at click time decides whether payment is skipped.
	 */
	private double cost;
	/**
	 * Filled on the main thread by the WeChat order callback, then read by sendPayReq on a worker
	 * thread.
	 */
	PayReq req;
	/**
	 * Created during field initialization with this activity as context, before onCreate runs.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Starts at 1, so Alipay is used until the WeChat row is tapped; any value other than 1 takes
	 * the WeChat path.
	 */
	private int  paychoose = 1;//1支付宝 2微信
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_ticket);
		id = getIntent().getIntExtra("id", 0);
		
		req = new PayReq();
		// Registration must come before any sendReq in sendPayReq.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
		// loadInit must run before initView, because initView ends with OnRetryClick, which uses
		// loadingHelper.
		loadInit();
		initView();
	}
	
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	
	private void initView(){
		titleInit("门票购买");
		get_ticket_details_img = (ImageView)findViewById(R.id.get_ticket_details_img);
		get_ticket_details_title = (TextView)findViewById(R.id.get_ticket_details_title);
		get_ticket_details_time = (TextView)findViewById(R.id.get_ticket_details_time);
		get_ticket_details_address = (TextView)findViewById(R.id.get_ticket_details_address);
		get_ticket_details_pay = (TextView)findViewById(R.id.get_ticket_details_pay);
		get_ticket_details_paybutton = (Button)findViewById(R.id.get_ticket_details_paybutton);
		
		weixinLayout = (RelativeLayout)findViewById(R.id.choose_weixin);
		alipayLayout = (RelativeLayout)findViewById(R.id.choose_alipay);
		imgalipay = (ImageView)findViewById(R.id.img_alipay);
		imgweixin = (ImageView)findViewById(R.id.img_weixin);
		// Each row sets paychoose and swaps the two images so that only the chosen method shows as
		// selected.
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				paychoose = 2;
				
				imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_normal));
				imgweixin.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
			}
		});
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				paychoose = 1;
				
				imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
				imgweixin.setBackground(getResources().getDrawable(R.drawable.pay_btn_normal));
			}
		});
		get_ticket_details_paybutton.setOnClickListener(clickListener);
		
		// The first load uses the same path as the retry button.
		OnRetryClick();
	}

	@Override
	public void OnRetryClick() {
		// The request goes out only when connected; otherwise the spinner is hidden and the
		// no-network prompt is shown instead.
		if(baseBtApp.isNetConnected()){
			loadingHelper.ShowLoading();
			RequestGetOrderConfigInfo();
		}else{
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}	
	}
	
	/**
	 * GET Carshow/GetTicketOrderDetail with user id, token and ticket id; the reply arrives in
	 * this activity's onSuccess or onFailed.
	 */
	private void RequestGetOrderConfigInfo() {
		BaseNetControl<GetTicketOrderDetailModel> mMyMeiTuAllControl = new BaseNetControl<GetTicketOrderDetailModel>();
		mMyMeiTuAllControl.setRequestProperty("Carshow", "GetTicketOrderDetail");
		// An exception here is only printed, and the request is still sent with whatever
		// parameters were added.
		try {
			mMyMeiTuAllControl.putParams("userid",
					(baseBtApp.accountManager.getUserid())+"");
			mMyMeiTuAllControl.putParams("token",
					baseBtApp.accountManager.getToken()+"");
			mMyMeiTuAllControl.putParams("id", id+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMyMeiTuAllControl.doGetRequest(this, GetTicketOrderDetailModel.class);
	}
	
	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		GetTicketOrderDetailModel getTicketOrderDetailModel = (GetTicketOrderDetailModel) data;
		// Any status other than 1 shows the server's info text and the empty-data view; no fields
		// change and cost keeps its old value.
		if (getTicketOrderDetailModel.status != 1) {
			CustomerToast.showToast(this, getTicketOrderDetailModel.info);
			loadingHelper.ShowEmptyData();
		} else {
			// Example: cost "25.5" stores 25.5 and displays "25.5元"; "0" stores 0.0, and the order
			// callbacks then skip payment.
			cost = Double.parseDouble(getTicketOrderDetailModel.cost);
			get_ticket_details_title.setText(getTicketOrderDetailModel.title);
			get_ticket_details_time.setText(getTicketOrderDetailModel.time);
			get_ticket_details_address.setText(getTicketOrderDetailModel.address);
			get_ticket_details_pay.setText(getTicketOrderDetailModel.cost+"元");
		}

	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		showErrorNumToast(errorNo, strMsg);
		loadingHelper.HideLoading(View.GONE);
		loadingHelper.ShowEmptyData();
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The login screen opens only when both phone and username are empty; either one being
			// non-empty counts as logged in.
			if (baseBtApp.accountManager.getPhone().length() <= 0
					&& baseBtApp.accountManager.getUsername().length() <= 0) {
				Intent intent = new Intent(GetTicketActivity.this,LoginActivity.class);
				startActivity(intent);
			} else {
				if(paychoose == 1){
					RequestGenOrder();
				}
				else{
					RequestGenOrder_weixin();
				}
				
			}
		}
	};
	
	private void RequestGenOrder_weixin() {
		// Static state on FragmentTabhostMainActivity, set only on the WeChat path and not on the
		// Alipay path.
		FragmentTabhostMainActivity.menpiaoOrDingJin = 1;	
		loadingDialog.showProgressDialog("正在获取订单信息...");
		BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
		// The WeChat order uses Pay/GenTicketWxOrder and, unlike the Alipay request, sends no
		// cost.
		mGenOrderControl.setRequestProperty("Pay", "GenTicketWxOrder");
		try {
			mGenOrderControl.putParams("userid",
					(baseBtApp.accountManager.getUserid()) + "");
			mGenOrderControl.putParams("token",
					baseBtApp.accountManager.getToken() + "");
			mGenOrderControl.putParams("id", id+"");
			mGenOrderControl.putParams("type","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGenOrderControl.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				final GenOrderModel genOrderModel = (GenOrderModel)data;
				if(genOrderModel.status!=1){
					CustomerToast.showToast(GetTicketActivity.this, genOrderModel.info);	
				}
				else {
					// A cost of zero or less means the claim is done without payment, so the
					// screen goes to MyTicketActivity and closes.
					if(cost <= 0){
						showShortToast("门票领取成功");	
						
							Intent intent = new Intent(GetTicketActivity.this,MyTicketActivity.class);
							startActivity(intent);	
							finish();
					}
					else{
						
						// Prepay id, nonce, timestamp and signature come from the server order;
						// app id, partner id and the fixed package value are set here.
						req.appId = "WX_APP_ID_PLACEHOLDER";
						req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";
						req.prepayId = genOrderModel.prepayId;
						req.packageValue = "Sign=WXPay";
						req.nonceStr = genOrderModel.nonceStr;
						req.timeStamp = genOrderModel.timeStamp;
						req.sign = genOrderModel.sign;
						
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								sendPayReq();
							}										
						};
						// sendPayReq starts on a new thread only after every req field is filled
						// above.
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
					
				}
			}
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}
		}, GenOrderModel.class);
	
	}
	private void RequestGenOrder() {
		loadingDialog.showProgressDialog("正在获取订单信息...");
		
		BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
		mGenOrderControl.setRequestProperty("Pay", "GenTicketOrder");
		try {
			mGenOrderControl.putParams("userid",
					(baseBtApp.accountManager.getUserid()) + "");
			mGenOrderControl.putParams("token",
					baseBtApp.accountManager.getToken() + "");
			mGenOrderControl.putParams("id", id+"");
			// Sends the cost as Double formats it, e.g. 25.5 gives "25.5" and 0.0 gives "0.0".
			mGenOrderControl.putParams("cost", cost+"");
			mGenOrderControl.putParams("type","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGenOrderControl.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				final GenOrderModel genOrderModel = (GenOrderModel)data;
				if(genOrderModel.status!=1){
					CustomerToast.showToast(GetTicketActivity.this, genOrderModel.info);	
				}
				else {
					if(cost <= 0){
						showShortToast("门票领取成功");	
						
						Intent intent = new Intent(GetTicketActivity.this,MyTicketActivity.class);
						startActivity(intent);	
						finish();
					}
					else{
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(
										GetTicketActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay
										.pay(genOrderModel.OrderInfo);

								// The pay call blocks and returns a result string, which is posted
								// with what = 1 to mHandler so that view changes happen on the
								// main thread.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				
				}
			}
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}
		}, GenOrderModel.class);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message's object is stored in Result.sResult before what is checked, and the
			// status is then read back through Result.getResult.
			Result.sResult = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				// Only "9000" acts; the other listed codes and any unlisted ones leave the screen
				// open with no message.
				String resultStatus = Result.getResult().trim();

				// 只有resultStatus 为“9000”才视为支付成功
				if (resultStatus.equals("4000")) {

				} else if (resultStatus.equals("6001")) {

				} else if (resultStatus.equals("6002")) {

				} else if (resultStatus.equals("8000")) {

				} else if (resultStatus.equals("9000")) {
					showShortToast("门票领取成功");	
					
					Intent intent = new Intent(GetTicketActivity.this,MyTicketActivity.class);
					startActivity(intent);	
					finish();
				}
				break;
			}
			default:

				break;
			}

		};
	};	
	
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * Image options show meitu_icon while loading, for an empty URI and on failure, and cache in
	 * memory and on disk.
	 */
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
			.showImageOnLoading(R.drawable.meitu_icon)
			.showImageForEmptyUri(R.drawable.meitu_icon)
			.showImageOnFail(R.drawable.meitu_icon).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	/**
	 * Prints the req fields to standard output, then passes req to the WeChat API; it relies on
	 * registerApp in onCreate and on req being filled first.
	 */
	private void sendPayReq() {
		System.out.println("appid-->"+req.appId);
		System.out.println("partnerId -->"+req.partnerId );
		System.out.println("nonceStr -->"+req.nonceStr );
		System.out.println("prepayId-->"+req.prepayId);
		System.out.println("packageValue-->"+req.packageValue);
		System.out.println("sign-->"+req.sign);

		msgApi.sendReq(req);
	}

	/**
	 * Converts milliseconds to whole seconds by integer division, e.g. 12,345 ms gives 12.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
}
