/*
 * Shows one car order's details, all taken from the launching Intent's extras, and lets the user
 * share, dial the contact number or go on to payment. On creation, init fills the views and then a
 * delayed message to the handler builds and shows a full-screen success dialog about 300 ms later.
 * onDestroy removes that pending message and dismisses the dialog if it exists. Every call to
 * finish sets a buy-car-success flag on the app's account manager.
 */
package com.galnovik.car.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.RecommendedAwardActivity;
import com.galnovik.car.pay.PayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderActivity extends BaseActivity implements LoadingListener, View.OnClickListener {

	/**
	 * Intent extra keys a caller sets: init reads them, and the payment click forwards several of
	 * them under other keys.
	 */
	public static final String TAG_IMG = "img";//图像
	public static final String TAG_CAR_NAME = "carName";// 汽车名称
	public static final String TAG_CAR_TYPE = "Cartype";// 汽车车型
	public static final String TAG_ORDER_NUM = "orderNum"; // 订单编号
	public static final String TAG_ORDER_TIME = "time"; // 购买时间
	public static final String TAG_CONTACT_NUM="number";//联系电话
	public static final String TAG_ID="id";//id
	String phoneNum;
	private LoadingHelper loadingHelper;
	private ImageView imageView;
	private String id;
	Dialog dialogSuccess;

	/**
	 * Index-aligned with textViews: init stores the view for textIds[i] in textViews[i], then
	 * fills 0 with the name, 1 with the type, 2 with the order number, 3 with the time and 4 with
	 * the phone.
	 */
	private int[] textIds = {
			R.id.order_item_text_title,
			R.id.order_item_text_content,
			R.id.order_content_item_num,
			R.id.order_content_item_time,
			R.id.order_content_item_contact };
	/**
	 * Sized from textIds so the two arrays always have the same length.
	 */
	TextView[] textViews = new TextView[textIds.length];
	private final int WHAT_DIALOG=0;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity; dispatchMessage runs the default handling first and then opens the
	 * dialog for WHAT_DIALOG.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_DIALOG:
				initDialog();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		init();
		//delay display dialog
		handler.sendEmptyMessageDelayed(WHAT_DIALOG, 300);
	}

	private void init() {
		titleInit("订单详情");
		id=getIntent().getStringExtra(TAG_ID);
		imageView = (ImageView) findViewById(R.id.order_item_img);
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) findViewById(textIds[i]);
		}
		findViewById(R.id.order_content_item_share_parent).setOnClickListener(this);
		findViewById(R.id.order_content_item_contact_parent).setOnClickListener(this);
		findViewById(R.id.order_item_btn).setOnClickListener(this);
		// 设置数据
		textViews[0].setText(getIntent().getStringExtra(TAG_CAR_NAME));
		textViews[1].setText(getIntent().getStringExtra(TAG_CAR_TYPE));
		textViews[2].setText(getIntent().getStringExtra(TAG_ORDER_NUM));
		textViews[3].setText(getIntent().getStringExtra(TAG_ORDER_TIME));
		// Kept in a field so the contact click can check it before dialing.
		phoneNum=getIntent().getStringExtra(TAG_CONTACT_NUM);
		textViews[4].setText(phoneNum);
		// for image
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra(TAG_IMG), imageView);
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(OrderActivity.this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.HideLoading(View.GONE);
	}

	@Override
	public void OnRetryClick() {
	}
	private void getData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//share
		case R.id.order_content_item_share_parent:
			startUpActivity(RecommendedAwardActivity.class);
			break;
		//dial number
		case R.id.order_content_item_contact_parent:
			// isEmpty is true for both null and "", so a missing extra shows a toast instead of
			// building a "tel:null" URI.
			if(TextUtils.isEmpty(phoneNum)){
				showShortToast("无电话");
			}else{
				// 用intent启动拨打电话
				Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ phoneNum));
				startActivity(i);
			}
			break;
		case R.id.order_item_btn: //payment
			// The payment screen gets the order data under new keys: the order number as
			// "orderid", the name as "title", the type as "subtilte" and the image URL as "pic",
			// spelled exactly as written here.
			Intent intent=new Intent();
			intent.putExtra(TAG_ID, id);
			intent.putExtra("orderid", getIntent().getStringExtra(TAG_ORDER_NUM));
			intent.putExtra("title", getIntent().getStringExtra(TAG_CAR_NAME));
			intent.putExtra("subtilte", getIntent().getStringExtra(TAG_CAR_TYPE));
			intent.putExtra("pic", getIntent().getStringExtra(TAG_IMG));
			intent.setClass(OrderActivity.this, PayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	/** show buy crar success */
	private void initDialog() {
		// Each call builds a new Dialog and replaces dialogSuccess, so onDestroy only dismisses
		// the latest one.
		dialogSuccess = new Dialog(this, R.style.MyDialogStyle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.order_dialog_layout, null);
		((ImageView) view.findViewById(R.id.dialog_img))
				.setImageResource(R.drawable.pay_seccess);
		dialogSuccess.getWindow().setWindowAnimations(
				R.style.dialogOrderWindowAnim);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialogSuccess.dismiss();
				} catch (Exception e) {
				}
			}
		});
		// MATCH_PARENT in both directions makes the content fill the dialog, so a tap anywhere on
		// it reaches the dismiss listener.
		dialogSuccess.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialogSuccess.setCanceledOnTouchOutside(true);
		dialogSuccess.show();
	}
	@Override
	protected void onDestroy() {
		// A dialog still pending or showing goes with the screen.
		handler.removeMessages(WHAT_DIALOG);
		// The dialog is null if the screen is destroyed before the delayed message fires.
		if (dialogSuccess != null)
			dialogSuccess.dismiss();
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish on every finish, whether or not a payment took place.
		baseBtApp.accountManager.setBuyCarSucess(true);
	}
}
