/*
 * Shows the detail screen for one order. The header (title, order number, picture) comes straight
 * from the launching intent's extras. The list of order steps comes from a "Pay"/"OrderDetail"
 * request whose callbacks are this activity's onSuccess and onFailed. The cancel button opens a
 * confirmation dialog that sends "Pay"/"CancelOrder"; on success it broadcasts and closes the
 * screen. A PAY_CHANGE broadcast, the retry prompt and the first load all run OnRetryClick, which
 * repeats the detail request. The adapter's pay button opens PayActivity with the fields saved
 * from the last successful detail response.
 */
package com.galnovik.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.allinterface.GoPayOrderInterface;
import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.pay.PayActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the LoadingHelper retry listener and as the callback for the order-detail request; the
 * cancel request uses its own anonymous callback instead.
 */
public class MyOrderInfoActivity extends BaseActivity implements LoadingListener,OnNetCallback{
	private ListView listView_MyOrderInfo;
	private MyOrderInfoAdapter adapter;
	private LoadingHelper loadingHelper;
	private LayoutInflater inflater;
	private ImageView Imageview_item_myorderInfo_usericon;
	private TextView textview_MyOrderInfo_title;
	private TextView textview_MyOrderInfo_ordercode;
	private String orderNo;//单号
	private String title;
	private String pic;
	private String id;
	/**
	 * Read from the "status" extra with a default of 0; setAllValue hides the cancel button when
	 * it is 2 or 3.
	 */
	private int status;
	private PayChangeReceiver payChangeReceiver;
	/**
	 * Action that PayChangeReceiver listens for; receiving it reloads the order detail.
	 */
	public static final String PAY_CHANGE = "com.galnovik.paychange";
	/**
	 * These five fields stay null until the first detail response with status 1 fills them;
	 * goPayOrderInterface forwards them to PayActivity.
	 */
	private String baoming_orderNo;
	private String subtitle;
	private String pay;
	private String des;
	private String sid;
	private Button btn_tuikuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_info);
		orderNo = getIntent().getStringExtra("orderNo");
		id = getIntent().getStringExtra("id");
		status = getIntent().getIntExtra("status", 0);
		title = getIntent().getStringExtra("title");
		pic = getIntent().getStringExtra("pic");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerDateTransReceiver();
		// loadInit must run before initView, because initView ends with OnRetryClick, which calls
		// loadingHelper; in the reverse order loadingHelper would still be null.
		loadInit();
		initView();
	}
	
	private void initView(){
		titleInit("订单详情");
		btn_tuikuan = (Button) findViewById(R.id.btn_tuikuan);
		// Must exist before onClickListener can run, since that listener shows this dialog.
		cancelOrderView = new CancelOrderView(this);
		inflater = LayoutInflater.from(this);
		View headview = inflater.inflate(R.layout.headview_myorder_info, null);
		Imageview_item_myorderInfo_usericon = (ImageView) headview.findViewById(R.id.Imageview_item_myorderInfo_usericon);
		textview_MyOrderInfo_title = (TextView) headview.findViewById(R.id.textview_MyOrderInfo_title);
		textview_MyOrderInfo_ordercode = (TextView) headview.findViewById(R.id.textview_MyOrderInfo_ordercode);
		listView_MyOrderInfo = (ListView) findViewById(R.id.listView_MyOrderInfo);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView_MyOrderInfo.addHeaderView(headview);
		// goPayOrderInterface is a field initializer, so it is already set when the activity
		// object is constructed, before onCreate.
		adapter = new MyOrderInfoAdapter(this, goPayOrderInterface);
		listView_MyOrderInfo.setAdapter(adapter);
		btn_tuikuan.setOnClickListener(onClickListener);
		// setAllValue fills the header from intent extras right away; OnRetryClick then starts the
		// first network load of the steps.
		setAllValue();
		OnRetryClick();
	}
	
	
	private void registerDateTransReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(PAY_CHANGE);
		// The priority only affects ordered broadcasts; normal broadcasts ignore it.
		filter.setPriority(1000);
		payChangeReceiver = new PayChangeReceiver();
		registerReceiver(payChangeReceiver, filter);
	}
	
	private void setAllValue(){
		// Any other status, including the default 0 when the extra is absent, leaves the cancel
		// button visible.
		if(status==2||status==3){
			btn_tuikuan.setVisibility(View.GONE);
		}
		textview_MyOrderInfo_title.setText(title);
		textview_MyOrderInfo_ordercode.setText("单号："+orderNo);
		baseBtApp.new_imageLoader.displayImage(pic, Imageview_item_myorderInfo_usericon);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			cancelOrderView.show();
		}
	};
	
	
	private CancelOrderView cancelOrderView;
	/**
	 * Confirmation dialog for cancelling the order. Submit calls the activity's doRequestTuiKuan
	 * and then dismisses; cancel only dismisses.
	 */
	private class CancelOrderView extends Dialog implements android.view.View.OnClickListener,OnNetCallback{

		private TextView mTitleText;
		private Button mSubmitBtn;
		private Button mCancelBtn;
		private Activity mContext;
		private View mContentView;
		private Intent mIntent;
		private BaseNetControl<BaseJsonModel> mStatisticsControl;
		public CancelOrderView(Activity context) {
			super(context, R.style.Translucent_NoTitle);
			this.mContext = context;
			viewInit();
		}
		
		public CancelOrderView(Activity context, int theme) {
			super(context, theme);
			this.mContext = context;
			viewInit();
		}
		
		private void viewInit(){
			mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
			setContentView(mContentView);

			mTitleText = (TextView) mContentView.findViewById(R.id.text_phone_dialog_title);
			mSubmitBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_submit);
			mSubmitBtn.setText("确定");
			mCancelBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_cancel);

			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
			mTitleText.setText("您确认要取消订单吗？");
		}

		@Override
		public void setTitle(CharSequence title) {
			if (mTitleText != null) {
				mTitleText.setText(title);
			}
		}

		public void setSubmitText(CharSequence title) {
			if (mSubmitBtn != null) {
				mSubmitBtn.setText(title);
			}
		}

		public void setCancelText(CharSequence title) {
			if (mCancelBtn != null) {
				mCancelBtn.setText(title);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_phone_dialog_cancel:
				dismiss();
				break;
			case R.id.btn_phone_dialog_submit:
				doRequestTuiKuan();
				// The dialog closes at once; the activity's progress dialog and toasts report how
				// the request ends.
				dismiss();
				break;

			default:
				break;
			}
		}

		private void doLoadData() {
			// The null check allows at most one request in flight; onSuccess and onFailed reset
			// the field so that a later call can send again.
			if (mStatisticsControl == null) {
				if (!BaseBtApp.getInstance().isNetConnected()) {
					Log.e("电话拨打次数统计", "当前网络不给力");
				}else {
					mStatisticsControl = new BaseNetControl<BaseJsonModel>();
					mStatisticsControl.setRequestProperty("PhoneVistor", "System");
					mStatisticsControl.doGetRequest(this, BaseJsonModel.class);
				}
			}
		}

		@Override
		public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
			mStatisticsControl = null;
			if (data != null && data.status == 1 ) {
				Log.e("电话拨打次数统计", data.info);
			}else {
				Log.e("电话拨打次数统计", "服务器返回数据异常");
			}
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
			mStatisticsControl = null;
			Log.e("电话拨打次数统计", "错误日志："+strMsg);
		}
	}

	/**
	 * Cancels the order. With no network it only shows a toast. Otherwise it shows a progress
	 * dialog, sends userid, token and id, and hides the progress dialog in every callback branch.
	 */
	private void doRequestTuiKuan(){
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(MyOrderInfoActivity.this, "当前网络不通畅");
			return;
		}
		loadingDialog.showProgressDialog("请稍等...");
		BaseNetControl<CancelOrderModel> mCancelOrderControl = new BaseNetControl<CancelOrderModel>();
		mCancelOrderControl.setRequestProperty("Pay", "CancelOrder");
		try {
			// A null id, user id or token becomes the string "null" here. An exception from
			// putParams is only printed, and the request is still sent.
			mCancelOrderControl.putParams("userid", baseBtApp.accountManager.getUserid()+"");
			mCancelOrderControl.putParams("token", baseBtApp.accountManager.getToken()+"");
			mCancelOrderControl.putParams("id", id+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCancelOrderControl.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
				// The cast holds because CancelOrderModel.class is passed as the parse class
				// below.
				CancelOrderModel model = (CancelOrderModel) data;
				// Any status other than 1 shows the server's info text and keeps the screen open.
				if(model.status!=1){
					loadingDialog.hideProgressDialog();
					showShortToast(model.info);
				}else{
					loadingDialog.hideProgressDialog();
					showShortToast("申请取消订单成功");
					// On success, com.galnovik.car.MYORDER_ACTION is broadcast before this screen
					// closes.
					Intent intent = new Intent();
					intent.setAction("com.galnovik.car.MYORDER_ACTION");
					sendBroadcast(intent);
					finish();
				}
			}
			
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}
		}, CancelOrderModel.class);
		
	}
	
	/**
	 * Shows the loading prompt as soon as the layout exists and makes this activity the retry
	 * listener.
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
								   			   findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			RequestNetData();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
	
	private void RequestNetData() {
		// A new control is built on every call, so repeated reloads each send their own request.
		BaseNetControl<MyOrderInfoModel> mMyOrderInfoControl = new BaseNetControl<MyOrderInfoModel>();
		mMyOrderInfoControl.setRequestProperty("Pay", "OrderDetail");
		try {
			mMyOrderInfoControl.putParams("userid", baseBtApp.accountManager.getUserid()+"");
			mMyOrderInfoControl.putParams("token", baseBtApp.accountManager.getToken()+"");
			mMyOrderInfoControl.putParams("id", id+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMyOrderInfoControl.doGetRequest(this, MyOrderInfoModel.class);
	}

	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams) {
		// Loading is hidden before the status check, so the prompt also goes away on a rejected
		// response.
		loadingHelper.HideLoading(View.GONE);
		MyOrderInfoModel myOrderInfoModel = (MyOrderInfoModel) data;
		// On a rejected response the earlier list and the saved pay fields are left unchanged.
		if(myOrderInfoModel.status != 1){
			CustomerToast.showToast(MyOrderInfoActivity.this, myOrderInfoModel.info);
			return;
		}else{
			baoming_orderNo = myOrderInfoModel.orderNo;
			subtitle = myOrderInfoModel.subtitle;
			pay = myOrderInfoModel.pay;
			des = myOrderInfoModel.des;
			sid = myOrderInfoModel.sid;
			// The flag is set before the items are added, so it is in place when addItem's
			// notifyDataSetChanged triggers a redraw.
			adapter.setIspay(myOrderInfoModel.ispay);
			// A reload (PAY_CHANGE) replaces the steps rather than adding them again.
			adapter.clearItem();
			adapter.addItem(myOrderInfoModel.data);
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		showErrorNumToast(errorNo, strMsg);
	}
	
	/**
	 * Called from the adapter's pay button. The id is read again from the original intent, title
	 * and pic come from the intent extras, and the other values come from the last detail
	 * response.
	 */
	private GoPayOrderInterface goPayOrderInterface = new GoPayOrderInterface() {
		
		@Override
		public void onBack() {
			Intent intent = new Intent();
			intent.setClass(MyOrderInfoActivity.this, PayActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("title",title);
			intent.putExtra("subtilte", subtitle);
			intent.putExtra("orderid", baoming_orderNo);
			intent.putExtra("pay", pay);
			intent.putExtra("des", des);
			intent.putExtra("pic", pic);
			intent.putExtra("carid", sid);
			intent.putExtra(PayActivity.TAG_IS_ANIM, false);
			intent.putExtra(PayActivity.TAG_IS_FROM_ORDER, true);
			startActivity(intent);
		}
	};
	
	/**
	 * Reloads the order detail whenever a PAY_CHANGE broadcast arrives while the activity is
	 * alive.
	 */
	private class PayChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			OnRetryClick();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payChangeReceiver != null) {
			unregisterReceiver(payChangeReceiver);
		}
	}
}
