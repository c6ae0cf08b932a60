/*
 * Shows a deposit order for one special car and pays it through Alipay or WeChat Pay. onCreate
 * registers the WeChat API, builds an empty PayReq and fetches the order by the sp_id extra. A
 * successful fetch fills the screen and stores orderid. The pay button then sends userid, token,
 * sp_id and orderid, packed by UrlDes3, to one of two endpoints chosen by paychoose. An Alipay
 * reply is paid on a worker thread and its result returns to the main thread through mHandler; a
 * WeChat reply fills req and is handed to the WeChat app.
 */
package com.galnovik.car.newbranch;

import android.annotation.SuppressLint;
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
import com.galnovik.car.R;
import com.galnovik.car.newbranch.model.LotteryModel;
import com.galnovik.car.pay.Result;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewForSalePayActivity extends BaseActivity implements View.OnClickListener{

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Both come from the launching intent; sp_id is sent as id by the order fetch and by both pay
	 * requests.
	 */
	private String sp_id,car_id;
	
	private ImageView imageview_car;
	public TextView  textview1,textview2,textview3,textview4;
	private ImageView imgalipay,imgweixin;
	private Button paybutton;
	private RelativeLayout weixinLayout,alipayLayout;
	/**
	 * 1 selects Alipay and 2 WeChat; Alipay is preselected, and on pay any value other than 1 goes
	 * to WeChat.
	 */
	private int paychoose=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_forsale_pay_layout);
		sp_id=getIntent().getStringExtra("sp_id");
		car_id=getIntent().getStringExtra("car_id");
		textview1 = (TextView)findViewById(R.id.pay_text1);
		textview2 = (TextView)findViewById(R.id.pay_text2);
		textview3 = (TextView)findViewById(R.id.pay_text3);
		textview4 = (TextView)findViewById(R.id.pay_text4);
		imageview_car = (ImageView)findViewById(R.id.order_item_img);
		imgalipay=(ImageView)findViewById(R.id.img_alipay);
		imgweixin=(ImageView)findViewById(R.id.img_weixin);
		paybutton=(Button)findViewById(R.id.pay_img_fir_parent);
	    weixinLayout=(RelativeLayout)findViewById(R.id.choose_weixin);
		alipayLayout=(RelativeLayout)findViewById(R.id.choose_alipay);
		
		imgalipay = (ImageView) findViewById(R.id.img_alipay);
		imgweixin = (ImageView) findViewById(R.id.img_weixin);
		
		weixinLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		paybutton.setOnClickListener(this);
		//微信
		 
		 msgApi.registerApp(APP_ID);
		 // msgApi is created by a field initializer, so it already exists here; req must be built
		 // before the pay button can reach weixinpay, which writes into it.
		 req = new PayReq();
		 // Both pay requests read orderid, which is set only when this request succeeds.
		 RequestGetOrderConfigInfo();
		  
		 titleInit("支付押金");
	} 
	private void RequestGetOrderConfigInfo()
	{
		BaseNetControl<LotteryModel> mSubSpecialCarControl = new BaseNetControl<LotteryModel>();
		mSubSpecialCarControl.setRequestProperty("YaoSpecialCar", "SubSpecialCar");
        // A failure while adding a parameter is only printed; the request is still sent with the
        // parameters added so far.
        try {
        	mSubSpecialCarControl.putParams("userid", baseBtApp.accountManager.getUserid()+"");
        	mSubSpecialCarControl.putParams("token", "" + baseBtApp.accountManager.getToken());
			mSubSpecialCarControl.putParams("id", sp_id);
			
        	
        } catch (Exception e) {
        	e.printStackTrace();
        }
        mSubSpecialCarControl.doGetRequest(new OnNetCallback(){

			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
             
            	LotteryModel mOrderConfig= (LotteryModel) data;
            	// Any status other than 1 shows the reply's info text and closes the screen
            	// without filling it.
            	if(mOrderConfig.status!=1)
            	{
            		showShortToast(mOrderConfig.info);
            		NewForSalePayActivity.this.finish();
            		
            	}
            	else
            	{
            		baseBtApp.new_imageLoader.displayImage(mOrderConfig.pic, imageview_car);
            		textview1.setText(mOrderConfig.title);
            		textview2.setText(mOrderConfig.subtitle);
            		textview3.setText(mOrderConfig.payinstruct);
            		// The amount gets the currency suffix appended, so a pay of 500 shows as
            		// "500元".
            		textview4.setText(""+mOrderConfig.pay+"元");
            		orderid=mOrderConfig.orderid;
            		}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				// On a network failure the screen stays open with its fields unfilled.
				showErrorNumToast(errorNo, strMsg);
			}
        }, LotteryModel.class);
		
	}
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		 
		case R.id.choose_alipay:
			 paychoose=1;
			 // The two selection images are swapped so exactly one shows the selected drawable.
			 imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
			 imgweixin.setBackground(getResources().getDrawable( R.drawable.pay_btn_normal));
			 break;
		case R.id.choose_weixin:
			paychoose=2;
			imgalipay.setBackground(getResources().getDrawable(R.drawable.pay_btn_normal));
			imgweixin.setBackground(getResources().getDrawable(R.drawable.pay_btn_select));
			 break;
		case R.id.pay_img_fir_parent:		
			//如果为支付宝支付
			if(paychoose==1)	 
				zhifubaopay();
			else
				//如果为微信支付
				weixinpay();
			break;
		default:
			break;
		}
	}
	private void zhifubaopay()
	{
		
		AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	 
    	try {
    		// The four key-value pairs go through UrlDes3 and are sent as one field named data.
    		params.put("data", UrlDes3.GetEncryptionURL("userid",(baseBtApp.accountManager.getUserid()+"").trim(),"token",(baseBtApp.accountManager.getToken()),"id",sp_id,"orderid",orderid));		  
    		client.post("https://carshop.example/api.php/Api/YaoSpecialCar/SpecialCarAliPay", params,new AsyncHttpResponseHandler(){
    			// A failed request leaves the screen as it is, with no message.
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
    					byte[] responseBody, Throwable error) { 
    			}

    			public void onSuccess(int statusCode, Header[] headers,
    					byte[] responseBody) {
    				System.out.println("-->"+new String(responseBody));
    				 
    				try {
    					JSONObject jsonObject=new JSONObject(new String(responseBody));											
    					// orderinfo is kept in a field so the worker thread below can read it.
    					orderinfo=jsonObject.getString("orderinfo");
    					
    					Runnable payRunnable = new Runnable() {

    				        @Override
    				        public void run() {
    				            // PayTask.pay blocks until the Alipay flow ends, so it runs on its
    				            // own thread rather than the main thread; its result string is
    				            // posted back with what set to 1.
    				            PayTask alipay = new PayTask(NewForSalePayActivity.this);
    				            String result = alipay.pay(orderinfo);

    				            Message msg = new Message();
    				            msg.what = 1;
    				            msg.obj = result;
    				            mHandler.sendMessage(msg);
    				        }
    				    };

    				    Thread payThread = new Thread(payRunnable);
    				    payThread.start();
    					 
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {  
		public void handleMessage(android.os.Message msg) {
			// The raw result string is stored in the static Result.sResult, which Result.getResult
			// then reads, so this assignment must come first.
			Result.sResult = (String) msg.obj;
			switch (msg.what) {
			
				case 1 : {
					// A code not listed below produces no message and keeps the screen open.
					String resultInfo = Result.getResult();
					resultInfo = resultInfo.trim();
	
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (resultInfo.equals("4000")) {// 订单支付失败
						resultInfo = "订单支付失败";
						showShortToast(resultInfo);
					} else if (resultInfo.equals("6001")) {// 用户点击支付宝页面上的返回按钮
						;
					} else if (resultInfo.equals("6002")) {// 网络连接出错
						resultInfo = "网络连接出错";
						showShortToast(resultInfo);
					} else if (resultInfo.equals("8000")) {// 正在处理
						resultInfo = "正在处理中";
						showShortToast(resultInfo);
					} else if (resultInfo.equals("9000")) {// 订单支付成功
						resultInfo = "订单支付成功";
						showShortToast(resultInfo);
						NewForSalePayActivity.this.finish();
								
					}
					
					break;
				}
			
		
			}
		};
	};
	/**
	 * Created during construction, before onCreate, with this activity as context; onCreate
	 * registers it with APP_ID.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);  
	/**
	 * orderid is filled by the order fetch; orderinfo holds the Alipay order string for the pay
	 * thread.
	 */
	String weixin_orderinfo,orderid,orderinfo;
	PayReq req; 
	private void weixinpay()
	{
		// Sets a static field on FragmentTabhostMainActivity to 2 before any request is made, so
		// it stays set even if the request fails.
		FragmentTabhostMainActivity.menpiaoOrDingJin=2;
		AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	 
    	try {
    		
    		params.put("data", UrlDes3.GetEncryptionURL("userid",(baseBtApp.accountManager.getUserid()+"").trim(),"token",(baseBtApp.accountManager.getToken()),"id",sp_id,"orderid",orderid));		  
		    	System.out.println("userid-->"+(baseBtApp.accountManager.getUserid()+"").trim());
		    	System.out.println("id-->"+sp_id);
		    	System.out.println("orderid-->"+orderid);
    		client.post("https://carshop.example/api.php/Api/YaoSpecialCar/SpecialCarWxPay", params,new AsyncHttpResponseHandler(){
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
    					byte[] responseBody, Throwable error) { 
    			}

    			public void onSuccess(int statusCode, Header[] headers,
    					byte[] responseBody) {
    				System.out.println("-->"+new String(responseBody));
    				 
    				try {
    					JSONObject jsonObject=new JSONObject(new String(responseBody)); 
    					// The reply's orderinfo is itself a JSON string, so it is parsed a second
    					// time to reach the WeChat fields.
    					jsonObject= new JSONObject (jsonObject.getString("orderinfo"));
    					req.appId = "YOUR_WECHAT_APP_ID";
     				    req.partnerId = "YOUR_WECHAT_PARTNER_ID";
     				    req.prepayId = jsonObject.getString("prepayid");
     				    // packageValue is fixed; prepayid, noncestr, timestamp and sign come from
     				    // the reply, and a missing one throws JSONException, so sendReq is
     				    // skipped.
     				    req.packageValue = "Sign=WXPay";
     				    req.nonceStr = jsonObject.getString("noncestr");
     				    req.timeStamp = jsonObject.getString("timestamp");
     				    req.sign =  jsonObject.getString("sign");
     				   // sendReq hands the filled request to the WeChat app; no payment result is
     				   // received in this class.
     				   msgApi.sendReq(req);
     					 
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		 
	}


	 
}
