/*
 * Shows the stored nickname and avatar and opens order, coupon, message, followed-car, payment,
 * information and about screens from its rows. Logging out clears the stored account, resets
 * OrderFragment.isConnect and relabels the screen. A delayed handler message then hides the
 * progress dialog, shows a toast and finishes the activity.
 */
package com.galnovik.car.newbranch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.AboutActivity;
import com.galnovik.car.R;
import com.galnovik.main.my.MessageCenterActivity;
import com.galnovik.mainfragment.OrderFragment;
import com.galnovik.mycenter.MyInformationActivity;
import com.galnovik.myorder.MyOrderActivity;
import com.galnovik.myticket.MyTicketActivity;
import com.galnovik.tool.CustomerToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class NewMeActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView imageView_mycenter_icon;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			loadingDialog.hideProgressDialog();
			CustomerToast.showToast(NewMeActivity.this, "退出成功");
			finish();
		}
	};

	private TextView username; 
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * One placeholder covers loading, an empty URI and a failed load; images are cached in memory
	 * and on disc.
	 */
	DisplayImageOptions displayImageOptions = builder
			.cacheInMemory()
			.showImageOnLoading(R.drawable.icon_moren)
			.showImageForEmptyUri(R.drawable.icon_moren)
			.showImageOnFail(R.drawable.icon_moren).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newme);
		init();
		findViewById(R.id.meview1).setOnClickListener(this);//我的预约
		findViewById(R.id.meview2).setOnClickListener(this);//我的优惠券
		findViewById(R.id.meview3).setOnClickListener(this);//消息中心
		findViewById(R.id.meview4).setOnClickListener(this);//我的关注
		findViewById(R.id.meview5).setOnClickListener(this);//支付管理
		findViewById(R.id.meview6).setOnClickListener(this);
		findViewById(R.id.meview7).setOnClickListener(this);//关于我们
		findViewById(R.id.quit).setOnClickListener(this);//退出
	
	}
	
	private void init(){
		titleInit("个人中心");
		baseBtApp = BaseBtApp.getInstance();
		username = (TextView)findViewById(R.id.username);
		username.setText(baseBtApp.accountManager.getNickname());
		imageView_mycenter_icon = (ImageView)findViewById(R.id.imageView_mycenter_icon);
		baseBtApp.new_imageLoader.displayImage(baseBtApp.accountManager.getPic(), imageView_mycenter_icon, displayImageOptions);
		imageView_mycenter_icon.setOnClickListener(this);
		
	}

	/**
	 * Redraws the avatar from whatever getPic returns after CancelAPPInfo, falling back to the
	 * placeholder on an empty URI. Finishing waits 1500 ms so the progress dialog and toast are
	 * seen.
	 */
	public void quit(){
		loadingDialog.showProgressDialog("请稍后...");
		baseBtApp.accountManager.CancelAPPInfo();
		// The static OrderFragment.isConnect flag is reset here because it outlives this screen.
		OrderFragment.isConnect = false;
		baseBtApp.new_imageLoader.displayImage(baseBtApp.accountManager.getPic(), imageView_mycenter_icon, displayImageOptions);
		username.setText("未登录");
		
		// the handler hides the dialog and finishes after a short delay
		handler.sendEmptyMessageDelayed(1, 1500);
	}
	
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.quit:
			quit();
			break;
		case R.id.imageView_mycenter_icon:
			// 点击到详细信息界面
			startUpActivity(MyInformationActivity.class);
			break;
		
		case R.id.meview1:
			startUpActivity(MyOrderActivity.class);//我的预约
			break;
		
		case R.id.meview2:	
			startUpActivity(MyTicketActivity.class);
			break;
		case R.id.meview3:		
			startUpActivity(MessageCenterActivity.class);
			break;
		case R.id.meview4:
			startUpActivity(MySpicalCarListActivity.class);
			break;
		case R.id.meview5:
			
			startUpActivity(MyPaymentListActivity.class);
			break;
		case R.id.meview6:
			startUpActivity(MyInformationActivity.class);
			break;
		case R.id.meview7:
		//关于我们
			startUpActivity(AboutActivity.class);
			break;
		}
	}
	

}
