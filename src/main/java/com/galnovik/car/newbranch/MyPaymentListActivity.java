/*
 * Shows the user's trade log as a pull-to-refresh, load-more list filled by the Trade/getTradeLog
 * request. onCreate prepares the loading overlay and then the list, whose setup calls OnRetryClick
 * to start the first refresh. onRefresh and onLoadMore set the list's refresh flag and call
 * doLoadData. The reply arrives in onSuccess or onFailed, which read that same flag to decide
 * whether to replace or append rows and which indicator to stop through the handler.
 */
package com.galnovik.car.newbranch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.model.MyPayMentListAdapter;
import com.galnovik.car.newbranch.model.MyPayMentListModel;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

public class MyPaymentListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, LoadingListener, OnNetCallback{

	private XListView mMsgList;
	private MyPayMentListAdapter mMsgAdapter;
	private ImageButton btn_top_bar_delete;
	/**
	 * Handler message codes: STOP_REFEFRESH stops the pull-down header and stamps its refresh
	 * time, and STOP_LOADMORE stops the load-more footer.
	 */
	private final int STOP_REFEFRESH = 101;
	private final int STOP_LOADMORE = 102;
	/**
	 * Doubles as the in-flight marker: doLoadData creates it, and both onSuccess and onFailed set
	 * it back to null.
	 */
	private BaseNetControl<MyPayMentListModel> mGetMsgControl = null;
	private LoadingHelper loadingHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forsale_list);
		loadInit();
		viewInit();
	}
	
	private void loadInit() {
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	

	private void viewInit() {
		titleInit("交易记录");
		mMsgList = (XListView) findViewById(R.id.list_message_center);
		mMsgList.setUpdateTimeId(UpdateTimeID.myMessage);
		mMsgList.setPullLoadEnable(true);
		mMsgList.setAutoLoading(true);
		mMsgList.setManualLoading(true);
		mMsgList.setXListViewListener(this);
		mMsgAdapter = new MyPayMentListAdapter(this);
		mMsgList.setAdapter(mMsgAdapter);
		mMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		OnRetryClick();
	}

	private void doLoadData() {
		// A request already in flight takes precedence, so this call is ignored without stopping
		// any indicator.
		if (mGetMsgControl != null) {
			return;
		}
		// 检查网络
		if (!BaseBtApp.getInstance().isNetConnected()) {
			showShortToast("当前网络不通畅");
			// With no network, the indicator belonging to the current mode is stopped so the list
			// does not keep spinning.
			handler.sendEmptyMessage(mMsgList.getRefresh() ? STOP_REFEFRESH : STOP_LOADMORE);
			return;
		}

		mGetMsgControl = new BaseNetControl<MyPayMentListModel>();
		mGetMsgControl.setRequestProperty("Trade", "getTradeLog");
		try {
			// userid, token and the list's current page index are packed into one encrypted data
			// parameter; if encryption throws, the request still goes out without it.
			String data = UrlDes3.GetEncryptionURL("userid",baseBtApp.accountManager.getUserid()+"","token",baseBtApp.accountManager.getToken(),"pageindex",mMsgList.getPageIndex()+"");
			mGetMsgControl.putParams("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGetMsgControl.doGetRequest(this, MyPayMentListModel.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_goback:
			
			break;
		}
	}
	

	/**
	 * 结束列表的刷新或加载更多
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STOP_REFEFRESH:
				mMsgList.stopRefresh();
				mMsgList.setRefreshTime();
				break;
			case STOP_LOADMORE:
				mMsgList.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Leaving the screen resets the stored message count to 0 and broadcasts the main-activity
		// action; onPause does the same.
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
	}

	@Override
	public void OnRetryClick() {
		// Runs on first load and from the overlay's retry button: with a network it shows the
		// spinner and refreshes; without one it replaces the spinner with the no-network prompt.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		// Cleared first so that a new refresh or load-more is accepted from this point on.
		mGetMsgControl = null;
		loadingHelper.HideLoading(View.GONE);
		MyPayMentListModel messageCenterModel = (MyPayMentListModel) data;
		// Any status other than 1 shows the server's info text and leaves the current rows as they
		// are.
		if (messageCenterModel.status != 1) {
			CustomerToast.showToast(this, messageCenterModel.info);
			if (mMsgList.getRefresh()) {
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else {
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		} else {
			if (mMsgList.getRefresh()) {
				// A refresh replaces all rows, so a reply with no items shows the empty-data
				// prompt; a load-more only appends.
				mMsgAdapter.mItems.clear();
				mMsgAdapter.addItems(messageCenterModel.data);
				if(mMsgAdapter.getCount() <= 0){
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
		// A failed refresh shows the empty-data prompt only when the list holds no rows; otherwise
		// the old rows stay visible.
		if (mMsgList.getRefresh()) {
			if(mMsgAdapter.getCount() <= 0){
				loadingHelper.ShowEmptyData();
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}

	@Override
	public void onRefresh() {
		// A load-more still in flight keeps its mode, so this refresh is dropped and its header
		// stopped.
		if (mGetMsgControl != null && !mMsgList.getRefresh()) {
			handler.sendEmptyMessage(STOP_REFEFRESH);
			return;
		}
		mMsgList.setRefresh(true);
		doLoadData();
	}

	@Override
	public void onLoadMore() {
		// Likewise a refresh still in flight drops this load-more and stops its footer.
		if (mGetMsgControl != null && mMsgList.getRefresh()) {
			handler.sendEmptyMessage(STOP_LOADMORE);
			return;
		}
		mMsgList.setRefresh(false);
		doLoadData();
	}
}
