/*
 * Shows the detail page of a finished order. Title, picture, time and order number arrive as
 * Intent extras, and the OrderDetail request, keyed by the extra "id", adds a subtitle, a contact
 * number and an sid. Only a successful reply runs setAllValue, which fills every view. The contact
 * row dials that number, the review button opens PingLunCarActivity with sid, and the invoice
 * button opens UploadFapiaoActivity with the order id. LoadingHelper shows progress or a
 * no-network prompt, and its retry callback reruns the request.
 */
package com.galnovik.myorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.config.view.PingLunCarActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class CompleteOrderActivity extends BaseActivity implements LoadingListener{
	private String id,orderNo,title,pic,time,subtitle,contact;
	private String sid;
	private LoadingHelper loadingHelper;
	/**
	 * Shared by the review and invoice buttons; the dial branch builds its own local Intent
	 * instead.
	 */
	private Intent intent;
	private RelativeLayout order_content_item_contact_parent;
	private ImageView order_item_img;
	private TextView order_item_text_title,order_item_text_content,order_content_item_num,order_content_item_time,order_content_item_contact;
	private Button btn_go_pingjia,btn_upload_fapiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order);		
		id = getIntent().getStringExtra("id");
		orderNo = getIntent().getStringExtra("orderNo");
		title = getIntent().getStringExtra("title");
		pic = getIntent().getStringExtra("pic");
		time = getIntent().getStringExtra("time");
		// loadInit must run before initView, because initView ends with OnRetryClick, which uses
		// loadingHelper.
		loadInit();
		initView();
	}
	
	private void initView(){
		titleInit("订单详情");
		order_content_item_contact_parent = (RelativeLayout) findViewById(R.id.order_content_item_contact_parent);
		order_content_item_contact_parent.setOnClickListener(onClickListener);
		order_item_img = (ImageView) findViewById(R.id.order_item_img);
		order_item_text_title = (TextView) findViewById(R.id.order_item_text_title);
		order_item_text_content = (TextView) findViewById(R.id.order_item_text_content);
		order_content_item_num = (TextView) findViewById(R.id.order_content_item_num);
		order_content_item_time = (TextView) findViewById(R.id.order_content_item_time);
		order_content_item_contact = (TextView) findViewById(R.id.order_content_item_contact);
		btn_go_pingjia = (Button) findViewById(R.id.btn_go_pingjia);
		btn_upload_fapiao = (Button) findViewById(R.id.btn_upload_fapiao);
		btn_go_pingjia.setOnClickListener(onClickListener);
		btn_upload_fapiao.setOnClickListener(onClickListener);
		OnRetryClick();
	}
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	/**
	 * Connectivity is checked before each attempt; with no connection the spinner is hidden and
	 * the no-network prompt shown, and no request is sent.
	 */
	@Override
	public void OnRetryClick() {
		// 点击事件
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			RequestNetData();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	private void RequestNetData() {
		BaseNetControl<MyOrderInfoModel> mMyOrderInfoControl = new BaseNetControl<MyOrderInfoModel>();
		mMyOrderInfoControl.setRequestProperty("Pay", "OrderDetail");
		try {
			// Each value is joined to "", so a null id or token is sent as the text "null" rather
			// than throwing.
			mMyOrderInfoControl.putParams("userid",
					"" + baseBtApp.accountManager.getUserid());
			mMyOrderInfoControl.putParams("token", ""
					+ baseBtApp.accountManager.getToken());
			mMyOrderInfoControl.putParams("id", "" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMyOrderInfoControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingHelper.HideLoading(View.GONE);
				MyOrderInfoModel myOrderInfoModel = (MyOrderInfoModel) data;
				// Any status other than 1 shows the server's info text and fills no views, not
				// even those whose values came from the extras.
				if (myOrderInfoModel.status !=1){
					showShortToast(myOrderInfoModel.info);
				}else {
					subtitle = myOrderInfoModel.subtitle;
					contact = myOrderInfoModel.contact;
					sid = myOrderInfoModel.sid;
					setAllValue();
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,ConcurrentHashMap<String, String> urlParams) {
				loadingHelper.HideLoading(View.GONE);
				showErrorNumToast(errorNo, strMsg);
			}
		}, MyOrderInfoModel.class);
	}
	
	private void setAllValue(){
		// The extras-based fields are written here too, so the whole page stays blank until a
		// successful reply.
		baseBtApp.new_imageLoader.displayImage(pic, order_item_img);
		order_item_text_title.setText(title);
		order_item_text_content.setText(subtitle);
		order_content_item_num.setText(orderNo);
		order_content_item_time.setText(time);
		order_content_item_contact.setText(contact);
		
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_content_item_contact_parent://联系电话 
				// Nothing happens while contact is null or empty, as it is before the reply
				// arrives; otherwise the dialer opens with the number prefilled and no call is
				// placed.
				if(!TextUtils.isEmpty(contact)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact));  
					startActivity(intent); 
				}
				break;
			case R.id.btn_go_pingjia://我要评价
				intent = new Intent(CompleteOrderActivity.this,PingLunCarActivity.class);
				// sid is still null if this button is pressed before a successful reply.
				intent.putExtra("id", sid);
				startActivity(intent);
				break;
			case R.id.btn_upload_fapiao://上传发票
				intent = new Intent(CompleteOrderActivity.this,UploadFapiaoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
