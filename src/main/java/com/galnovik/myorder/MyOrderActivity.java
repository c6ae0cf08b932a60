/*
 * Lists the user's orders page by page in an XListView. onResume rebuilds the loading helper, list
 * and adapter, then starts a refresh. onRefresh and onLoadMore set the list's refresh flag and
 * call RequestNetData, which fetches OrderList for the list's current page index and reports back
 * to this activity. onSuccess and onFailed read the same flag to replace or append items and to
 * post the message that ends the matching pull animation. Tapping a row opens
 * CompleteOrderActivity for status 1 and MyOrderInfoActivity otherwise.
 */
package com.galnovik.myorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 个人中心 ― 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements
		XListView.IXListViewListener, LoadingListener, OnNetCallback {
	private LoadingHelper loadingHelper;
	private XListView lv_right;
	private MyOrderAdapter adapter;
	private static final int STOP_REFEFRESH = 101;
	private static final int STOP_LOADMORE = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
	}

	/**
	 * Setup runs on every resume, so returning from a detail page builds a fresh adapter and
	 * reloads from the first request; loadInit goes first because initView ends by calling
	 * OnRetryClick.
	 */
	@Override
	protected void onResume() {
		loadInit();
		initView();
		super.onResume();
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	private void initView() {
		titleInit("我的订单");
		lv_right = (XListView) findViewById(R.id.XListView_MyOrder);
		lv_right.setUpdateTimeId(UpdateTimeID.myOrder);
		lv_right.setPullLoadEnable(true);
		lv_right.setAutoLoading(true);
		lv_right.setManualLoading(true);
		lv_right.setXListViewListener(this);
		lv_right.setOnItemClickListener(onItemClickListener);
		adapter = new MyOrderAdapter(this);
		lv_right.setAdapter(adapter);

		OnRetryClick();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions run one ahead of adapter indices here: tapping position 1 reads
			// adapter item 0.
			MyOrderSonModel model = adapter.getItem(position - 1);
			if (model.status == 1) {// 已完成的订单进入订单完成页
				Intent intent = new Intent(MyOrderActivity.this,
						CompleteOrderActivity.class);
				intent.putExtra("id", model.orderid);
				intent.putExtra("orderNo", model.orderNo);
				intent.putExtra("title", model.title);
				intent.putExtra("pic", model.pic);
				intent.putExtra("time", model.time);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderInfoActivity.class);
				intent.putExtra("id", model.orderid);
				intent.putExtra("orderNo", model.orderNo);
				intent.putExtra("title", model.title);
				intent.putExtra("pic", model.pic);
				// Only this branch passes status; the finished-order page receives time instead.
				intent.putExtra("status", model.status);
				startActivity(intent);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STOP_REFEFRESH:
				lv_right.stopRefresh();
				lv_right.setRefreshTime();
				break;
			case STOP_LOADMORE:
				lv_right.stopLoadMore();
				break;
			}
		}
	};

	private void RequestNetData() {
		BaseNetControl<MyOrderModel> mMyOrderControl = new BaseNetControl<MyOrderModel>();
		mMyOrderControl.setRequestProperty("Pay", "OrderList");
		try {
			mMyOrderControl.putParams("userid",
					"" + baseBtApp.accountManager.getUserid());
			mMyOrderControl.putParams("token", ""
					+ baseBtApp.accountManager.getToken());
			// The list itself supplies the page index, so its paging state decides which page is
			// fetched.
			mMyOrderControl.putParams("pageindex", lv_right.getPageIndex()
					+ "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMyOrderControl.doGetRequest(this, MyOrderModel.class);
	}

	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	@Override
	public void onRefresh() {
		// The flag set here and in onLoadMore is read back in onSuccess and onFailed to choose
		// between replacing and appending.
		lv_right.setRefresh(true);
		RequestNetData();
	}

	@Override
	public void onLoadMore() {
		lv_right.setRefresh(false);
		RequestNetData();
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		MyOrderModel myOrderModel = (MyOrderModel) data;
		// A status other than 1 shows the server message and only stops the animation for the
		// current mode; the rows already shown stay.
		if (myOrderModel.status != 1) {
			CustomerToast.showToast(MyOrderActivity.this, myOrderModel.info);
			if (lv_right.getRefresh()) {
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else {
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
			return;
		}
		if (lv_right.getRefresh()) {
			// A refresh clears before adding, so the first page replaces the old rows; the empty
			// prompt appears only when that left zero items.
			adapter.clearItem();
			adapter.addItem(myOrderModel.data);
			if (adapter.getCount() <= 0) {
				loadingHelper.ShowEmptyData("暂无订单，空空如也");
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			adapter.addItem(myOrderModel.data);
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		showErrorNumToast(errorNo, strMsg);
		// On a failed refresh the empty prompt shows only when no rows are already listed; a
		// failed load-more just stops the footer.
		if (lv_right.getRefresh()) {
			if (adapter.getCount() <= 0) {
				loadingHelper.ShowEmptyData("暂无订单，空空如也");
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}

}
