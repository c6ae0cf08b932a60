/*
 * Shows the comment list for one image taken from SeeMeiTuTemp's shared list, and lets the user
 * post a comment and praise the image or cancel a praise. Every network request passes this
 * activity as its callback, and onSuccess tells the replies apart by their model class: a comment
 * page, a posted comment, a praise or a cancelled praise. The list's refresh flag, set by
 * onRefresh or onLoadMore, decides whether a page replaces the adapter rows or extends them, and
 * handler messages then stop the list's spinner. Changes to the comment count, praise count and
 * praise flag are kept on the shared item and copied onto SeeMeiTuTemp's views in onDestroy.
 */
package com.galnovik.seemeitu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.mymeitu.MyMeiTuItemModel;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.BtUtil;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 看美图评论
 */
public class SeeMeiTuPingLunActivity extends BaseActivity implements XListView.IXListViewListener, 
															LoadingListener, OnNetCallback {
	// 列表刷新/加载结束的消息码
	private static final int STOP_REFEFRESH = 101;
	private static final int STOP_LOADMORE = 102;
	/**
	 * Position of the shown item in SeeMeiTuTemp's list, read from the "index" extra; it is 0 when
	 * the extra is absent.
	 */
	private int index;
	private LoadingHelper loadingHelper;
	private EditText SeeMeiTu_PingLun_edit;
	private Button SeeMeiTu_PingLun_send;
	private XListView lv_right;
	private SeeMeiTuPingLunAdapter adapter;
	private ImageButton SeeMeiTu_PingLun_dianzan;
	/**
	 * The item taken from the shared list, so count and tag updates made here are the values that
	 * onDestroy writes back.
	 */
	private MyMeiTuItemModel itemModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seemeitu_pinglun);
		ArrayList<MyMeiTuItemModel> detail = SeeMeiTuTemp.getArrayList();
		index = getIntent().getIntExtra("index", 0);
		// itemModel must be set before initView, which reads its tag and starts the first request,
		// and that request sends its img_id.
		itemModel = detail.get(index);
		// loadInit runs first because initView ends in OnRetryClick, which uses loadingHelper.
		loadInit();
		initView();
	}
	
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));

		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	
	@SuppressLint("InflateParams") 
	private void initView() {
		titleInit("评论详情");
		SeeMeiTu_PingLun_dianzan = (ImageButton) findViewById(R.id.SeeMeiTu_PingLun_dianzan);
		SeeMeiTu_PingLun_dianzan.setOnClickListener(onClickListener);
		SeeMeiTu_PingLun_edit = (EditText) findViewById(R.id.SeeMeiTu_PingLun_edit);
		SeeMeiTu_PingLun_send = (Button) findViewById(R.id.SeeMeiTu_PingLun_send);
		SeeMeiTu_PingLun_send.setOnClickListener(onClickListener);
		lv_right = (XListView) findViewById(R.id.XListView_SeeMeiTu_PingLun);
        // Only pull-up paging is enabled; the first page comes from OnRetryClick, not from a pull
        // gesture.
        lv_right.setPullLoadEnable(true);
        lv_right.setPullRefreshEnable(false);
        lv_right.setAutoLoading(true);
        lv_right.setManualLoading(true);
        lv_right.setXListViewListener(this);
        adapter = new SeeMeiTuPingLunAdapter(this);
        lv_right.setAdapter(adapter);
		OnRetryClick();
		// A tag of "1" marks the item as already praised by this user, so the filled icon is
		// shown; any other value gets the empty one.
		if (itemModel.tag.equals("1")) {
			SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_p);
		} else {
			SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_n);
		}
	}

	/**
	 * 请求网络
	 * 
	 */
	private void RequestNetData() {
		// Fetches one page of comments for the item, with the page number taken from the list's
		// own counter; the reply arrives in onSuccess or onFailed.
		BaseNetControl<SeeMeiTuPingLunModel> mMyMeiTuAllControl = new BaseNetControl<SeeMeiTuPingLunModel>();
		mMyMeiTuAllControl.setRequestProperty("Modelslist","GetImgComList");
		// A failure while adding params is only printed, and the request is still sent.
		try {
			// 请求数据
			mMyMeiTuAllControl.putParams("img_id",itemModel.img_id);
			mMyMeiTuAllControl.putParams("userid",baseBtApp.accountManager.getUserid()+"");
			mMyMeiTuAllControl.putParams("pageindex",lv_right.getPageIndex()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMyMeiTuAllControl.doGetRequest(this, SeeMeiTuPingLunModel.class);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SeeMeiTu_PingLun_dianzan:
				// A non-empty phone or username counts as logged in; otherwise the login screen
				// opens and no request is sent. With tag "1" a click cancels the praise, and with
				// any other tag it praises.
				if (baseBtApp.accountManager.getPhone().length() > 0 || baseBtApp.accountManager.getUsername().length() > 0) {
                	if (itemModel.tag.equals("1")) {
    					requestCalDianZan();
    				} else {
    					requestDoDianZan();
    				}
                } else {
                	startUpActivity(LoginActivity.class);
                }
				break;
			case R.id.SeeMeiTu_PingLun_send:
				if (baseBtApp.accountManager.getPhone().length() > 0 || baseBtApp.accountManager.getUsername().length() > 0) {
                	// Blank or whitespace-only input is rejected before any network call; the
                	// trimmed text is what gets sent.
                	if (TextUtils.isEmpty(SeeMeiTu_PingLun_edit.getText().toString().trim())) {
        				showShortToast("输入内容不能为空");
        				return;
        			}
                	requestComModelsImg(SeeMeiTu_PingLun_edit.getText().toString().trim());
                } else {
                	startUpActivity(LoginActivity.class);
                }
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void OnRetryClick() {
		// With a connection the loading prompt shows and the first page is requested as a refresh;
		// without one the no-network prompt replaces it and nothing is sent.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	/**
	 * Comment built locally before posting and kept so that a successful reply can insert it at
	 * the top without reloading the list.
	 */
	SeeMeiTuPingLunSonModel seeMeiTuPingLunSonModel;
	/**
	 * 请求评论接口
	 */
	private void requestComModelsImg(String content) {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			loadingDialog.showProgressDialog("请稍后...");
			seeMeiTuPingLunSonModel = new SeeMeiTuPingLunSonModel();
			// com_id takes the image id, while nickname, avatar and the current local time come
			// from the account and clock, matching what a list row shows.
			seeMeiTuPingLunSonModel.com_id = itemModel.img_id;
			seeMeiTuPingLunSonModel.content = content;
			seeMeiTuPingLunSonModel.nickname = baseBtApp.accountManager.getNickname();
			seeMeiTuPingLunSonModel.time = BtUtil.convertTime(Calendar.getInstance().getTimeInMillis());
			seeMeiTuPingLunSonModel.pic = baseBtApp.accountManager.getPic();
			BaseNetControl<PingLunModel> mPingLunControl = new BaseNetControl<PingLunModel>();
			mPingLunControl.setRequestProperty("Modelsimg",
					"ComModelsImg");
			try {
				// Image id, user id, token and text go in as alternating name/value arguments,
				// encoded by UrlDes3 into one "data" parameter.
				mPingLunControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id",
								"" + itemModel.img_id, "userid",
								baseBtApp.accountManager.getUserid() + "", "token",
								baseBtApp.accountManager.getToken(),
								"content", content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPingLunControl.doGetRequest(this, PingLunModel.class);
		}
	}

	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String,String> urlParams) {
		// Hidden for every reply type, including post and praise replies.
		loadingHelper.HideLoading(View.GONE);
		// 返回数据解析
		if (data instanceof SeeMeiTuPingLunModel) {
			SeeMeiTuPingLunModel seeMeiTuPingLunModel = (SeeMeiTuPingLunModel) data;
			// A status other than 1 is a server-side failure: its info is shown, and the list's
			// spinner is still stopped so it does not keep spinning.
			if (seeMeiTuPingLunModel.status != 1) {
				CustomerToast.showToast(this, seeMeiTuPingLunModel.info);
				if (lv_right.getRefresh()) {
					handler.sendEmptyMessage(STOP_REFEFRESH);
				} else {
					handler.sendEmptyMessage(STOP_LOADMORE);
				}
			} else {
				// On a refresh the page replaces the rows. clearItem does not notify the list, but
				// the addItem call after it does. On a load-more the page is appended.
				if (lv_right.getRefresh()) {
					adapter.clearItem();
					adapter.addItem(seeMeiTuPingLunModel.data);
					adapter.getCount();
					handler.sendEmptyMessage(STOP_REFEFRESH);
				} else {
					adapter.addItem(seeMeiTuPingLunModel.data);
					handler.sendEmptyMessage(STOP_LOADMORE);
				}
			}
		} else if (data instanceof PingLunModel) {
			loadingDialog.hideProgressDialog();
			PingLunModel pingLunModel = (PingLunModel) data;
			if (pingLunModel.status != 1) {
				CustomerToast.showToast(this, pingLunModel.info);
			} else {
				// On success the locally built comment goes to position 0 and the count string
				// rises by one, e.g. "5" becomes "6". The keyboard is then closed and the list is
				// moved to position 1.
				adapter.addItem(seeMeiTuPingLunSonModel, 0);
				SeeMeiTu_PingLun_edit.setText("");
				itemModel.setCommentnum((Integer.parseInt(itemModel.commentnum) + 1) + "");
				closeInputMethodManager();
				lv_right.setSelection(1);
			}
		} else if (data instanceof DoPraiseModel) {
			loadingDialog.hideProgressDialog();
			DoPraiseModel doPraiseModel = (DoPraiseModel) data;
			if (doPraiseModel.status != 1) {
				showShortToast(doPraiseModel.info);
			} else {
				// Praise accepted: tag becomes "1" and the count rises by one, e.g. "3" to "4".
				// The cancel branch below does the reverse.
				itemModel.setTag("1");
				itemModel.setPraisenum((Integer.parseInt(itemModel.praisenum) + 1) + "");
				SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_p);
				showShortToast("点赞成功");
			}
		} else if (data instanceof CalPraiseModel) {
			loadingDialog.hideProgressDialog();
			CalPraiseModel calPraiseModel = (CalPraiseModel) data;
			if (calPraiseModel.status != 1) {
				showShortToast(calPraiseModel.info);
			} else {
				itemModel.setTag("0");
				itemModel.setPraisenum((Integer.parseInt(itemModel.praisenum) - 1) + "");
				SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_n);
				showShortToast("取消点赞成功");
			}
		}

	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,ConcurrentHashMap<String,String> urlParams) {
		// Shared by all request types, so it also clears the progress dialog opened by post and
		// praise calls.
		showErrorNumToast(errorNo, strMsg);
		loadingDialog.hideProgressDialog();
		// The empty-data prompt appears only when a refresh fails and there are no rows; a failed
		// load-more keeps the existing rows.
		if (lv_right.getRefresh()) {
			if (adapter.getCount() <= 0) {
				loadingHelper.ShowEmptyData();
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}

	}

	@Override
	public void onRefresh() {
		// The refresh flag set here is read back in onSuccess and onFailed to choose between
		// replacing and appending rows.
		lv_right.setRefresh(true);
		RequestNetData();
	}

	@Override
	public void onLoadMore() {
		lv_right.setRefresh(false);
		RequestNetData();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			// The default dispatch runs first; the list is then stopped according to the message
			// code.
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
		};
	};
	
	/**
	 * Sends a praise for the item with the user id and token; the DoPraiseModel reply is handled
	 * in onSuccess.
	 */
	private void requestDoDianZan() {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<DoPraiseModel> mDianZanControl = new BaseNetControl<DoPraiseModel>();
			mDianZanControl.setRequestProperty("Modelsimg",
					"DoPraiseModelsImg");
			try {
				mDianZanControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id",
								"" + itemModel.img_id, "userid",
								baseBtApp.accountManager.getUserid() + "", "token",
								baseBtApp.accountManager.getToken()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDianZanControl.doGetRequest(this, DoPraiseModel.class);
		}
	}
	
	/**
	 * Same request shape as requestDoDianZan but with the cancel action; its reply arrives as a
	 * CalPraiseModel.
	 */
	private void requestCalDianZan() {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<CalPraiseModel> mDianZanControl = new BaseNetControl<CalPraiseModel>();
			mDianZanControl.setRequestProperty("Modelsimg",
					"CalPraiseModelsImg");
			try {
				mDianZanControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id",
								"" + itemModel.img_id, "userid",
								baseBtApp.accountManager.getUserid() + "", "token",
								baseBtApp.accountManager.getToken()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDianZanControl.doGetRequest(this, CalPraiseModel.class);
		}
	}
	
	/**
	 * 关闭键盘事件
	 */
	private void closeInputMethodManager() {
		// 收起软键盘
		View view = getWindow().peekDecorView();
		// peekDecorView returns null before the window's decor exists, and then there is no
		// keyboard to hide.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each SeeMeiTuTemp view may be null, so each one is checked before the shared item's
		// counts and praise state are copied onto it.
		if (SeeMeiTuTemp.getPinglun() != null) {
			SeeMeiTuTemp.getPinglun().setText(itemModel.commentnum + "");
		}
		if (SeeMeiTuTemp.getDianzan() != null) {
			SeeMeiTuTemp.getDianzan().setText(itemModel.praisenum + "");
		}
		if (SeeMeiTuTemp.getImageButton_dianzan() != null) {
			if (itemModel.tag.equals("1")) {
				SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_p);
			} else {
				SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_n);
			}
		}
	}
}
