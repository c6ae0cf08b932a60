/*
 * Takes a car id, payment amount and phone number from the launching intent, asks the server to
 * generate an order when the pay button is tapped, and hands the returned order string to the
 * Alipay SDK. The server reply comes back through onSuccess or onFailed on this activity. On
 * success, a background thread runs the blocking PayTask.pay and posts the raw result to mHandler.
 * mHandler parses the status code through Result, shows a toast and finishes. Result.sResult is
 * static shared state that the handler writes just before parsing it.
 */
package com.galnovik.car.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 购车中支付订单
 */
public class PayDetailsActivity extends BaseActivity implements View.OnClickListener,
OnNetCallback {
	
	/**
	 * Car id from the TAG_ID extra, sent as the id parameter; id+"" turns a null id into the text
	 * null.
	 */
	private String id;
	/**
	 * Amount from the pay extra; it is 0 when the extra is absent and is sent to the server as
	 * text.
	 */
	private int pay;
	private String phoneNum;
	public static final String TAG_ID = "id";
	
	private TextView textViewName,textViewPrice;  //购车
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_details_layout);
		
		id = getIntent().getStringExtra(TAG_ID);
		pay = getIntent().getIntExtra("pay", 0);
		phoneNum = getIntent().getStringExtra("phoneNum");
		// Defaulting to an empty string keeps a null phone number out of the request, since
		// phoneNum goes to putParams without the +"" conversion that userid and token get.
		if(TextUtils.isEmpty(phoneNum)){
			phoneNum = "";
		}
		
		init();
	}
	
	private void init() {
		
		titleInit("支付订单");
		
		//支付
		findViewById(R.id.pay_details_btn).setOnClickListener(this);
		
		textViewName = (TextView) findViewById(R.id.pay_details_car);
		textViewPrice = (TextView) findViewById(R.id.pay_details_price);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_details_btn:
			RequestGenOrder();
			break;

		default:
			break;
		}
	}
	
	// ////////////////////////////生成订单(请求订单详情)//////////////////////////
	
		/**
		 *功能: 生成订单
		 */
		private void RequestGenOrder() {
			// The dialog stays up until onSuccess or onFailed hides it.
			loadingDialog.showProgressDialog("正在获取订单信息...");
			BaseNetControl<GenOrderModel> mGenOrderControl = new BaseNetControl<GenOrderModel>();
			mGenOrderControl.setRequestProperty("Pay", "GenOrder");

			try {
				mGenOrderControl.putParams("userid", baseBtApp.accountManager.getUserid() + "");
				mGenOrderControl.putParams("token", baseBtApp.accountManager.getToken() + "");
				mGenOrderControl.putParams("id", id+"");
				mGenOrderControl.putParams("pay", ((Integer)pay).toString()+"");
				// type is always sent as 1 from this screen.
				mGenOrderControl.putParams("type", 1 + "");
				mGenOrderControl.putParams("phoneNum", phoneNum);
				mGenOrderControl.putParams("city", baseBtApp.accountManager.getUserAdd());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Passing this makes the activity its own callback, so the reply, parsed as
			// GenOrderModel, arrives in onSuccess or onFailed below.
			mGenOrderControl.doGetRequest(this, GenOrderModel.class);
		}

		@Override
		public void onSuccess(BaseJsonModel data,
				ConcurrentHashMap<String, String> urlParams) {
			loadingDialog.hideProgressDialog();
			final GenOrderModel genOrderModel = (GenOrderModel) data;
			
			// Any status other than 1 shows the server's info text and starts no payment.
			if (genOrderModel.status != 1) {
				CustomerToast.showToast(PayDetailsActivity.this, genOrderModel.info);
			} else {
				// 完整的符合支付宝参数规范的订单信息
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(PayDetailsActivity.this);
						// 调用支付接口
						String result = alipay.pay(genOrderModel.OrderInfo);

						// what = 1 is the only code mHandler acts on, and msg.obj carries the raw
						// result string from the SDK.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread, and
				// mHandler brings the result back.
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg,
				ConcurrentHashMap<String, String> urlParams) {
			loadingDialog.hideProgressDialog();
			showErrorNumToast(errorNo, strMsg);
		}

		/**
		 * A Handler made with no arguments binds to the looper of the thread that builds this
		 * activity, so handleMessage runs on the UI thread, where toasts and finish are allowed.
		 */
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Stored in the static Result.sResult because getResult reads that field instead
				// of taking a parameter.
				Result.sResult = (String) msg.obj;
				switch (msg.what) {
				case 1:
					// Example: a result of resultStatus={9000};memo={};... yields 9000 and the
					// success toast; a code not listed below leaves resultInfo null.
					String resultKey = Result.getResult().trim().toString();
					String resultInfo = null;
					if (resultKey.equals("4000")) {
						resultInfo = "订单支付失败";
					} else if (resultKey.equals("6001")) {
						resultInfo = "用户中途取消";
					} else if (resultKey.equals("6002")) {
						resultInfo = "网络连接出错";
					} else if (resultKey.equals("8000")) {
						resultInfo = "正在处理中";
					} else if (resultKey.equals("9000")) {
						resultInfo = "订单支付成功";
					}
					showShortToast(resultInfo);
					// The activity finishes after every result code, including cancel and failure.
					finish();
					break;
				default:
					break;
				}
			};
		};
	
		private boolean checkAlipay() {
			return isMobile_spExist();
		}

		/**
		 * Walks the installed packages and stops at the first one named com.alipay.android.app,
		 * ignoring case; an empty list returns false.
		 */
		private boolean isMobile_spExist() {
			boolean isExist = false;
			PackageManager mPackageManager = this.getPackageManager();
			List<PackageInfo> pinfo = mPackageManager.getInstalledPackages(0);
			int count = pinfo.size();
			for (int i = 0; i < count; i++) {
				PackageInfo pInfo = pinfo.get(i);
				if (pInfo.packageName.equalsIgnoreCase("com.alipay.android.app")) {
					isExist = true;
					break;
				} else {
					isExist = false;
				}
			}
			return isExist;
		}

		@SuppressLint("WorldReadableFiles")
		private void installAlipay() {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			String type = "application/vnd.android.package-archive";

			try {

				InputStream is = this.getClass().getResourceAsStream(
						"/assets/alipay_msp.apk");
				FileOutputStream fos = openFileOutput("alipay_msp.apk",
						Context.MODE_WORLD_READABLE);

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			File f = new File(getFilesDir().getPath() + "/" + "alipay_msp.apk");
			intent.setDataAndType(Uri.fromFile(f), type);

			startActivity(intent);
		}
}
