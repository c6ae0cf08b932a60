/*
 * Shows a paged list of special-price cars from the network. Pull-to-refresh replaces the list and
 * load-more appends to it, and tapping a row opens the detail screen with that item's fields.
 * onRefresh and onLoadMore set the list's refresh flag, then doLoadData sends a request. The
 * onSuccess and onFailed callbacks read that same flag to decide whether to replace or append, and
 * to choose which stop message goes through handler. mGetMsgControl is non-null while a request is
 * in flight, which keeps a second request from starting. Pausing or going back zeroes the
 * account's message count and broadcasts an action.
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
import com.galnovik.car.newbranch.model.ForSaleListModel;
import com.galnovik.car.newbranch.model.NewForSaleCarListAdapter;
import com.galnovik.car.newbranch.model.NewForSaleCarListItem;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 往期特价
 */
public class NewForSaleListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, LoadingListener, OnNetCallback {
	private XListView mMsgList;
	private ImageButton btn_top_bar_delete;
	private LoadingHelper loadingHelper;

	/** Refresh时 */
	private final int STOP_REFEFRESH = 101;
	/** LoadMore时 */
	private final int STOP_LOADMORE = 102;

	private NewForSaleCarListAdapter mMsgAdapter;

	/**
	 * Non-null marks a request in flight, and doLoadData sends nothing while it is set. Both
	 * callbacks reset it to null before doing anything else.
	 */
	private BaseNetControl<ForSaleListModel> mGetMsgControl = null;



	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * looper. The callbacks post stop messages here instead of calling the list directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STOP_REFEFRESH:
				mMsgList.stopRefresh();
				// The refresh time is updated only when a refresh ends, not when a load-more ends.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forsale_list);
		// loadInit must run first, because viewInit ends in OnRetryClick, which uses
		// loadingHelper.
		loadInit();
		viewInit();
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	/** 控件初始化 */
	private void viewInit() {
		String title = "往期特价";
		titleInit(title);
		mMsgList = (XListView) findViewById(R.id.list_message_center);
		// 设置需要更新时间的ID
		mMsgList.setUpdateTimeId(UpdateTimeID.myMessage);
		mMsgList.setPullLoadEnable(true);
		mMsgList.setAutoLoading(true);
		mMsgList.setManualLoading(true);
		mMsgList.setXListViewListener(this);

		mMsgAdapter = new NewForSaleCarListAdapter(this);
		mMsgList.setAdapter(mMsgAdapter);
		// The adapter index is position minus one, so tapping list row 1 reads adapter item 0.
		mMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).id);
				intent.putExtra("user", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).user);
				intent.putExtra("car_id",((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).car_id);
				intent.putExtra("id", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).id);
				intent.putExtra("price",((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).price);
				intent.putExtra("yprice",((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).yprice);
				intent.putExtra("phone",((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).phone);
				intent.putExtra("num", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).num);
				intent.putExtra("photo",((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).photo);
				intent.putExtra("bill", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).bill);
				intent.putExtra("band", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).band);
				intent.putExtra("name", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).name);
				intent.putExtra("pic", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).pic);
				intent.putExtra("endtime", ((NewForSaleCarListItem) mMsgAdapter.getItem(position - 1)).endtime);
				intent.setClass(NewForSaleListActivity.this,NewForSaleListDetailActivity.class);
				startActivity(intent);
			}
		});
		// Starts the first load, or shows the no-network prompt when offline.
		OnRetryClick();
	}

	/** 加载数据 */
	private void doLoadData() {
		// If a request is already pending, this call is ignored and the pending response serves
		// the caller.
		if (mGetMsgControl == null) {
			if (!BaseBtApp.getInstance().isNetConnected()) {
				showShortToast("当前网络不通畅");
				// With no connection, the header or footer is stopped according to the current
				// mode, so the spinner does not hang.
				handler.sendEmptyMessage(mMsgList.getRefresh() ? STOP_REFEFRESH : STOP_LOADMORE);
			} else {
				mGetMsgControl = new BaseNetControl<ForSaleListModel>();
				mGetMsgControl.setRequestProperty("SpecialCar",
						"MoreSpecialCarList");

				try {
					// All fields are encrypted into one "data" parameter. The pageindex comes from
					// the list's own counter.
					mGetMsgControl.putParams("data", UrlDes3.GetEncryptionURL(
							"userid", baseBtApp.accountManager.getUserid() + "",
							"token", baseBtApp.accountManager.getToken(),
							"pageindex", mMsgList.getPageIndex() + "", 
							"type", "1","id","1"));
				} catch (Exception e) {
					// If encryption throws, the trace is printed and the request below is still
					// sent.
					e.printStackTrace();
				}
				mGetMsgControl.doGetRequest(this, ForSaleListModel.class);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		mIntent = new Intent("com.galnovik.jpush.MAINACTIVITY_ACTION");
		// The count is zeroed before the broadcast so receivers see the new value. onPause does
		// the same.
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
		// The connection is checked before showing the loading prompt. If it fails, the loading
		// prompt is hidden and the no-network view shown instead.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}

	}

	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams) {
		// Cleared first so the next refresh or load-more may start even if the code below throws.
		mGetMsgControl = null;
		loadingHelper.HideLoading(View.GONE);
		ForSaleListModel messageCenterModel = (ForSaleListModel) data;
		 // A status other than 1 shows the server's info text and stops the spinner, leaving the
		 // current items untouched.
		 if (messageCenterModel.status != 1) {
		 CustomerToast.showToast(this, messageCenterModel.info);
		 if (mMsgList.getRefresh()) {
		 handler.sendEmptyMessage(STOP_REFEFRESH);
		 } else {
		 handler.sendEmptyMessage(STOP_LOADMORE);
		 }
		 } else {
		 if (mMsgList.getRefresh()) {
		 // On refresh the old items are dropped. For example, if 10 items were shown and the
		 // refresh returns none, the count becomes 0 and the empty prompt appears.
		 mMsgAdapter.mItems.clear();
		 mMsgAdapter.addItems(messageCenterModel.data);
		 if (mMsgAdapter.getCount() <= 0) {
		 loadingHelper.ShowEmptyData();
		 }
		 handler.sendEmptyMessage(STOP_REFEFRESH);
		 } else {
		 // Load-more appends the new page after the existing items.
		 mMsgAdapter.addItems(messageCenterModel.data);
		 handler.sendEmptyMessage(STOP_LOADMORE);
		 }
		 }
	}
	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		mGetMsgControl = null;
		// After a failed refresh, the empty prompt appears only when no items are shown. Existing
		// items stay visible.
		if (mMsgList.getRefresh()) {
			if (mMsgAdapter.getCount() <= 0) {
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
		// The flag is set before doLoadData, because doLoadData and both callbacks read it to pick
		// refresh or load-more behaviour.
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
		// If a load-more is already pending, doLoadData sends nothing and the pending response is
		// handled as a load-more.
		mMsgList.setRefresh(false);
		doLoadData();
	}
}
