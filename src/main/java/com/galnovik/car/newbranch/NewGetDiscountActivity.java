/*
 * Lists the user's discount coupons in a paged pull-to-refresh list and lets one be deleted by
 * long-press. Refresh and load-more both go through doLoadData, which runs at most one request at
 * a time: mGetMsgControl is non-null while a request is pending and is set back to null in both
 * callbacks. The list's refresh flag records which mode the pending request belongs to. onSuccess
 * and onFailed use that flag to replace or append rows and to post the matching stop message to
 * handler. A delete confirmed in the dialog posts the coupon id and then refreshes.
 */
package com.galnovik.car.newbranch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.model.DisCountListAdapter;
import com.galnovik.car.newbranch.model.DisCountListItem;
import com.galnovik.car.newbranch.model.DisCountModel;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 购车券列表界面
 */
public class NewGetDiscountActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, LoadingListener,
		OnNetCallback {
	private XListView mMsgList;
	private DisCountListAdapter mMsgAdapter;
	private Button gotorock;
	/**
	 * Message codes for handler: one stops the pull-down header and stamps the refresh time, the
	 * other stops the load-more footer.
	 */
	private final int STOP_REFEFRESH = 101;
	private final int STOP_LOADMORE = 102;
	/**
	 * Non-null exactly while a list request is pending; doLoadData does nothing while it is set.
	 */
	private BaseNetControl<DisCountModel> mGetMsgControl = null;
	private LoadingHelper loadingHelper;
	
	public Button shuoming;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getdiscount_new);
		initView();
		
		shuoming=(Button)findViewById(R.id.btn_top_bar_shuoming);
		shuoming.setVisibility(View.VISIBLE);
		shuoming.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startUpActivity(NetWeblActivity.class);
			}});
 
	}
	@Override
	protected void onStart() {
		// Reloads every time the screen becomes visible, unless a request is still pending. A
		// reload is a refresh, so it replaces the pages shown.
		onRefresh();
		super.onStart();
	}
	/**
	 * Loads the page given by the list's page index. When offline it shows a toast, stops the
	 * list's refresh or load-more and leaves mGetMsgControl null, so the next call tries again.
	 */
	private void doLoadData() {
		if (mGetMsgControl == null) {
			if (!BaseBtApp.getInstance().isNetConnected()) {
				showShortToast("当前网络不通畅");
				handler.sendEmptyMessage(mMsgList.getRefresh() ? STOP_REFEFRESH : STOP_LOADMORE);
			}else {

				mGetMsgControl = new BaseNetControl<DisCountModel>();
				mGetMsgControl.setRequestProperty("Discount", "GetList");

				try {
					mGetMsgControl.putParams("userid", baseBtApp.accountManager
							.getUserid() + "");
					mGetMsgControl
							.putParams("token", baseBtApp.accountManager.getToken());
					 
					 // The page index comes from the list itself, so the list decides which page a
					 // refresh or a load-more asks for.
					 mGetMsgControl.putParams("pageindex", mMsgList
					 .getPageIndex() + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This activity is the callback, so the reply arrives in onSuccess or onFailed
				// below.
				mGetMsgControl.doGetRequest(this, DisCountModel.class);
			}
		}
	}
	private void loadInit() {
		// The helper switches between a loading prompt and an empty prompt; with this activity as
		// listener, a retry calls OnRetryClick.
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	private void initView() {
		titleInit("购车券");
		gotorock=(Button)findViewById(R.id.go_to_rock);
		mMsgList = (XListView) findViewById(R.id.discount_list); // 加载控件
		mMsgList.setUpdateTimeId(UpdateTimeID.myMessage); // 设置标识
		mMsgList.setPullLoadEnable(true);
		mMsgList.setAutoLoading(true);
		mMsgList.setManualLoading(true);
		mMsgList.setXListViewListener(this); // 设置监听器
		mMsgAdapter = new DisCountListAdapter(this); // 初始化适配器
		mMsgList.setAdapter(mMsgAdapter); // 为ListView设置适配器
		
		mMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// Positions from the list are one higher than the adapter's, so position 1 maps to
				// item 0; the id is kept in deleteString for the dialog's submit button.
				deleteString=(((DisCountListItem)mMsgAdapter.getItem(position-1)).id);
				// position goes to the theme parameter, which is ignored; the dialog always uses
				// Translucent_NoTitle.
				new DeleteOneItemView(NewGetDiscountActivity.this, position).show();
				 
				// Returning false leaves the long press unconsumed.
				return false;
			}});
		
		
		loadInit();
		
		gotorock.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens ShakeActivity with a plain intent and no extras.
				startActivity(new Intent(NewGetDiscountActivity.this,ShakeActivity.class));
			}});
	}
	 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	 
				 
			default:
				break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Stop messages are posted rather than applied directly, so the header or footer is
		// stopped after the posting code returns.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STOP_REFEFRESH:
				mMsgList.stopRefresh();
				// Only a finished refresh updates the shown refresh time.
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
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		// Cleared first so a retry or the next pull can start a new request.
		mGetMsgControl = null;
		loadingDialog.hideProgressDialog();
		// Nothing is added. The empty prompt shows only when a refresh leaves the list empty.
		loadingHelper.HideLoading(View.GONE);
		if (mMsgList.getRefresh()) {
			if(mMsgAdapter.getCount()<=0)
				loadingHelper.ShowEmptyData();
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}
	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		mGetMsgControl = null;
		DisCountModel messageCenterModel = (DisCountModel) data;

		// A reply with a status other than 1 only shows its info and stops the list; rows already
		// shown are kept.
		if (messageCenterModel.status != 1) {
			CustomerToast.showToast(this, messageCenterModel.info);

			if (mMsgList.getRefresh()) {
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else {
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		} else {
			if (mMsgList.getRefresh()) { // 如果是下拉刷新则清除原有数据
				// The adapter's mItems is cleared directly before addItems; if the result is
				// empty, the empty prompt is shown.
				mMsgAdapter.mItems.clear();
				mMsgAdapter.addItems(messageCenterModel.data);
				
				if(mMsgAdapter.getCount()<=0)
					loadingHelper.ShowEmptyData();
				handler.sendEmptyMessage(STOP_REFEFRESH);
			} else { // 否则添加后，停止加载刷新ListView
				// No duplicate check is made, so a repeated page appends its rows again.
				mMsgAdapter.addItems(messageCenterModel.data);
				handler.sendEmptyMessage(STOP_LOADMORE);
			}

		}
	}
	@Override
	public void OnRetryClick() {
		
		// Without a network the loading prompt is swapped for the no-network prompt and no request
		// is made.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
	// 存放待删除购车券的id
		public String deleteString;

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

	/**
	 * Sends plain userid, token and id fields. Any reply with an "info" field shows that text and
	 * reloads the list from its first page.
	 */
	private void DeleteOne(String id) {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		try {

		    params.put("userid", baseBtApp.accountManager.getUserid() + "");
			params.put("token", baseBtApp.accountManager.getToken());
		
			params.put("id",  id);
			client.post("https://carshop.example/api.php/Api/Discount/Del", params, new AsyncHttpResponseHandler() {
		 		// A failed delete leaves the list unchanged and shows no message.
		 		@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					 
				}

		 		public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					System.out.println("-->" + new String(responseBody));

					try {
						JSONObject jsonObject = new JSONObject(new String(
								responseBody));
						showShortToast(jsonObject.getString("info"));
						// A reply that is not JSON or lacks info only prints the exception, and
						// the list is not reloaded.
						onRefresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirmation dialog for deleting one coupon; it reads the coupon id from the outer
	 * deleteString rather than holding its own.
	 */
	private class DeleteOneItemView extends Dialog implements
	View.OnClickListener {
              private Activity mContext;
              private TextView mTitleText;
              private Button mSubmitBtn;
              private Button mCancelBtn;
              private Intent mIntent;
              private View mContentView;
              private int mnum;
              private BaseNetControl<BaseJsonModel> mStatisticsControl;
              /**
               * All three constructors use the Translucent_NoTitle style and build the view at
               * once; only the three-argument one stores num in mnum.
               */
              public DeleteOneItemView(Activity context) {
                    super(context, R.style.Translucent_NoTitle);
                    mContext = context;
                    viewInit();
              }
              public DeleteOneItemView(Activity context, int theme) {
                    super(context, R.style.Translucent_NoTitle);
                    mContext = context;
                    viewInit();
              }
              public DeleteOneItemView(Activity context, int theme, int num) {
                    super(context, R.style.Translucent_NoTitle);
                    mContext = context;
                    mnum = num;
                    viewInit();
              }
              private void viewInit() {
                    // Reuses the view_main_bottom_phone layout and relabels its title and submit
                    // button for deletion.
                    mContentView = mContext.getLayoutInflater().inflate(
                                  R.layout.view_main_bottom_phone, null);
                    setContentView(mContentView);
                    mTitleText = (TextView) mContentView
                                  .findViewById(R.id.text_phone_dialog_title);
                    mSubmitBtn = (Button) mContentView
                                  .findViewById(R.id.btn_phone_dialog_submit);
                    mSubmitBtn.setText("确定");
                    mCancelBtn = (Button) mContentView
                                  .findViewById(R.id.btn_phone_dialog_cancel);
   
                    mSubmitBtn.setOnClickListener(this);
                    mCancelBtn.setOnClickListener(this);
                    mTitleText.setText("您确认删除此条购车券吗?");
              }
              /**
               * These setters replace the texts set in viewInit; each does nothing if its view was
               * not found.
               */
              public void setTitle(CharSequence title) {
                    if (null != mTitleText) {
                          mTitleText.setText(title);
                    }
              }
              public void setSubmitText(CharSequence title) {
                    if (null != mSubmitBtn) {
                          mSubmitBtn.setText(title);
                    }
              }
              public void setCancelText(CharSequence title) {
                    if (null != mCancelBtn) {
                          mCancelBtn.setText(title);
                    }
              }
              @Override
              public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.btn_phone_dialog_submit:
                         
                          // The delete request is started before dismissing; its reply refreshes
                          // the list whether or not the dialog is still shown.
                          DeleteOne(deleteString);

                          this.dismiss();
                          break;
                      case R.id.btn_phone_dialog_cancel:
                                this.dismiss();
                                break;
                    default:
                          break;
                    }
              }
        }

}
