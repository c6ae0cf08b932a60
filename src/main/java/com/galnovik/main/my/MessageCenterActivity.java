/*
 * Shows the user's messages in a pull-to-refresh XListView, loads pages from the server, and
 * offers a confirm dialog that deletes all messages. Pulling down and scrolling to the end go
 * through onRefresh or onLoadMore, which set the list's refresh flag and call doLoadData. The
 * activity receives the result in onSuccess or onFailed, which read that flag to replace or append
 * items and then post a stop message to the handler. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy reloads the list when a message-center action arrives. Leaving the
 * screen zeroes the stored message count and broadcasts a main-activity action.
 */
package com.galnovik.main.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

public class MessageCenterActivity extends BaseActivity implements XListView.IXListViewListener
,View.OnClickListener,LoadingListener,OnNetCallback{

	private XListView mMsgList = null;
	private MessageCenterAdapter mMsgAdapter = null;
	private BaseNetControl<BaseJsonModel> mDeleteControl = null;
	
	/**
	 * Message codes for the handler: stop the pull-down refresh animation and stamp the refresh
	 * time, or stop the load-more footer.
	 */
	private final int STOP_REFEFRESH = 101;
	private final int STOP_LOADMORE = 102;
	private ImageButton btn_top_bar_delete;
	
	private LoadingHelper loadingHelper;
	
	public static final String MESSAGECENTER_ACTION = "com.galnovik.jpush.MESSAGECENTER_ACTION";
	private MessageReceiver mMsgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		// loadInit must run before viewInit, because viewInit ends with OnRetryClick, which calls
		// methods on loadingHelper.
		registerMessageReceiver();
		loadInit();
		viewInit();
	}
	
	private void loadInit(){
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	private void viewInit(){
		titleInit("我的消息");
		btn_top_bar_delete = (ImageButton)findViewById(R.id.btn_top_bar_delete);
		btn_top_bar_delete.setVisibility(View.VISIBLE);
		btn_top_bar_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion only starts when the user confirms in this dialog.
				new ClearMessagesView(MessageCenterActivity.this).show();
			}
		});
		
		mMsgList = (XListView)findViewById(R.id.list_message_center);
				
		// Pull-up loading is enabled, and the list reports refresh and load-more gestures back
		// through onRefresh and onLoadMore.
		mMsgList.setUpdateTimeId(UpdateTimeID.myMessage);
		mMsgList.setPullLoadEnable(true);
		mMsgList.setAutoLoading(true);
		mMsgList.setManualLoading(true);
		mMsgList.setXListViewListener(this);
				
		mMsgAdapter = new MessageCenterAdapter(MessageCenterActivity.this);
		mMsgList.setAdapter(mMsgAdapter);
		// Starts the first load, or shows the no-network prompt when offline.
		OnRetryClick();
	}

	/**
	 * The network callbacks post to this handler instead of stopping the list's animations
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case STOP_REFEFRESH:
				mMsgList.stopRefresh();
				mMsgList.setRefreshTime();
				break;
			case STOP_LOADMORE:
				mMsgList.stopLoadMore();
				break;
			}
		}
	};
	
	private void doDeleteData(){
		// The checks run in this order: nothing to delete, then a delete already in flight, then
		// no network. The first and third show a toast, while the second returns silently.
		if(mMsgAdapter.getCount()==0){
			showShortToast("当前暂无消息可删除");
			return;
		}
		if(mDeleteControl!=null) return;
		if(!BaseBtApp.getInstance().isNetConnected()){
			showShortToast("当前网络不通畅");
			return;
		}
		
		loadingDialog.showProgressDialog("正在删除，请稍候......");
		// mDeleteControl also marks a delete as in flight, and both callbacks clear it so a later
		// delete can start.
		mDeleteControl = new BaseNetControl<BaseJsonModel>();
		mDeleteControl.setRequestProperty("Info", "DeleteInfo");
		// If building the encrypted parameters throws, the exception is only printed and the
		// request is still sent.
		try {
			mDeleteControl.putParams("data",
					UrlDes3.GetEncryptionURL(
							"userid", "" + baseBtApp.accountManager.getUserid(),
							"token", baseBtApp.accountManager.getToken(),
							"type", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDeleteControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				mDeleteControl = null;
				loadingDialog.hideProgressDialog();
				// Reloads in refresh mode, so the adapter is cleared and refilled from the server.
				onRefresh();
			}
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				mDeleteControl = null;
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo, strMsg);
			}
		}, BaseJsonModel.class);
	}
	
	private BaseNetControl<MessageCenterModel> mGetMsgControl = null;

	private void doLoadData(){
		// A non-null mGetMsgControl means a list request is pending, so overlapping refresh and
		// load-more calls are dropped. onSuccess and onFailed clear it.
		if(mGetMsgControl!=null) return;
		
		if(!BaseBtApp.getInstance().isNetConnected()){
			showShortToast("当前网络不通畅");
			return;
		}
		
		mGetMsgControl = new BaseNetControl<MessageCenterModel>();
		mGetMsgControl.setRequestProperty("Info", "GetInfoList");
		
		try {
		// The page requested comes from the list's own page index.
		mGetMsgControl.putParams("data",
				UrlDes3.GetEncryptionURL(
						"userid", "" + baseBtApp.accountManager.getUserid(),
						"token", baseBtApp.accountManager.getToken(),
						"pageindex", "" + mMsgList.getPageIndex(),
						"type", "1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Results arrive in this activity's onSuccess or onFailed.
		mGetMsgControl.doGetRequest(this, MessageCenterModel.class);
	}
	
	public void registerMessageReceiver() {
        mMsgReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver listens only for MESSAGECENTER_ACTION and is registered at runtime while
        // the activity exists.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGECENTER_ACTION);
        registerReceiver(mMsgReceiver, filter);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	private class ClearMessagesView extends Dialog implements View.OnClickListener {

		private BaseNetControl<BaseJsonModel> mStatisticsControl;
		private Button mSubmitBtn;
		private Button mCancelBtn;
		private TextView mTitleText;
		private View mContentView;
		private Intent mIntent;
		private Activity mContext;

		public ClearMessagesView(Activity context) {
			super(context, R.style.Translucent_NoTitle);
			mContext = context;
			viewInit();
		}

		public ClearMessagesView(Activity context, int theme) {
			super(context, theme);
			mContext = context;
			viewInit();
		}

		private void viewInit() {
			mContentView = mContext.getLayoutInflater().inflate(
					R.layout.view_main_bottom_phone, null);
			this.setContentView(mContentView);

			mTitleText = (TextView) (mContentView
					.findViewById(R.id.text_phone_dialog_title));

			mSubmitBtn = (Button) (mContentView
					.findViewById(R.id.btn_phone_dialog_submit));
			mSubmitBtn.setText("确定");
			mCancelBtn = (Button) (mContentView
					.findViewById(R.id.btn_phone_dialog_cancel));
			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);

			mTitleText.setText("您确认要清空所有消息吗?");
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
				// The dialog closes right after the delete request starts, and the activity's
				// progress dialog shows the wait instead.
				doDeleteData();
				dismiss();
				break;
			}
		}
	}
	
	
	public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the unread count and all notifications before reloading, so the list picks up
            // what has just arrived.
            if (MESSAGECENTER_ACTION.equals(intent.getAction())) {
            	BaseBtApp.getInstance().accountManager.setMsgNum(0);
            	notiManager.cancelAll();
            	onRefresh();
            }
        }
    }
	
	@Override
	public void onBackPressed() {
		// Zeroes the stored message count and broadcasts the main-activity action so its listeners
		// can update. onPause does the same.
		mIntent = new Intent("com.galnovik.jpush.MAINACTIVITY_ACTION");
		BaseBtApp.getInstance().accountManager.setMsgNum(0);
		sendBroadcast(mIntent);
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		mIntent = new Intent("com.galnovik.jpush.MAINACTIVITY_ACTION");
		BaseBtApp.getInstance().accountManager.setMsgNum(0);
		sendBroadcast(mIntent);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate.
		if(mMsgReceiver!=null){
           this.unregisterReceiver(mMsgReceiver);
		}
	}
	
	@Override
	public void OnRetryClick() {
		// Also serves as the LoadingListener retry callback. When offline, it replaces the loading
		// prompt with the no-network prompt instead of sending a request.
		if(baseBtApp.isNetConnected()){
			loadingHelper.ShowLoading();
			onRefresh();
		}else{
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
	
	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		mGetMsgControl = null;
		loadingHelper.HideLoading(View.GONE);
		MessageCenterModel messageCenterModel = (MessageCenterModel)data;
		
		// Any status other than 1 counts as a server-side failure: its info text is shown and only
		// the running animation is stopped.
		if (messageCenterModel.status != 1) {
			CustomerToast.showToast(this,messageCenterModel.info);
			if (mMsgList.getRefresh()) {
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else {
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		} else {
			if (mMsgList.getRefresh()) {
				// A refresh replaces the list, so a pull-down returning 10 items leaves exactly
				// 10. A load-more returning 10 appends them to those already shown.
				mMsgAdapter.mItems.clear();
				mMsgAdapter.addItems(messageCenterModel.data);
				// An empty first page switches to the empty-data prompt.
				if(mMsgAdapter.getCount()<=0){
					loadingHelper.ShowEmptyData();
				}
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else {
				mMsgAdapter.addItems(messageCenterModel.data);
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		mGetMsgControl = null;
		
		// On failure, existing items are kept, and the empty prompt appears only if nothing has
		// been loaded yet.
		if (mMsgList.getRefresh()) {
			if(mMsgAdapter.getCount()<=0){
				loadingHelper.ShowEmptyData();
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}

	@Override
	public void onRefresh() {
		// onSuccess and onFailed read the refresh flag set here to choose between replacing and
		// appending.
		mMsgList.setRefresh(true);
		doLoadData();
	}

	@Override
	public void onLoadMore() {
		mMsgList.setRefresh(false);
		doLoadData();
	}

}
