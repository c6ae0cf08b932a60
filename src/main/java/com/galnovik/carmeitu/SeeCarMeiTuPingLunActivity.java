/*
 * Shows the comment list for one picture item, lets the user post a comment on it and toggles the
 * user's like on it. The item is taken from the shared list in SeeMeiTuTemp at the intent's
 * "index". Every request is built with BaseNetControl and reports back to this activity, and
 * onSuccess branches on the response model's class. The XListView refresh flag, set by onRefresh
 * or onLoadMore just before each list request, decides whether a returned page replaces the
 * adapter's rows or is appended to them. Comment and like changes are written into itemModel, and
 * onDestroy copies them into the previous page's views held by SeeMeiTuTemp.
 */
package com.galnovik.carmeitu;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.galnovik.seemeitu.CalPraiseModel;
import com.galnovik.seemeitu.DoPraiseModel;
import com.galnovik.seemeitu.PingLunModel;
import com.galnovik.seemeitu.SeeMeiTuPingLunAdapter;
import com.galnovik.seemeitu.SeeMeiTuPingLunModel;
import com.galnovik.seemeitu.SeeMeiTuPingLunSonModel;
import com.galnovik.tool.BtUtil;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来查看评论的页面
 */
public class SeeCarMeiTuPingLunActivity extends BaseActivity implements XListView.IXListViewListener, LoadingListener,
		OnNetCallback {
	private EditText SeeMeiTu_PingLun_edit;
	private Button SeeMeiTu_PingLun_send;
	private ImageButton SeeMeiTu_PingLun_dianzan;
	/**用来刷新*/
	private XListView lv_right;
	/**加载类*/
	private LoadingHelper loadingHelper;
	/**使用的model*/
	private MyMeiTuItemModel itemModel;
	/**在数组中的位置*/
	private int index;
	/**在线程中用到*/
	private static final int STOP_REFEFRESH = 101, STOP_LOADMORE = 102;
	/**评论的适配*/
	private SeeMeiTuPingLunAdapter adapter;
	/**
	 * Built in requestComSeriesImg before the comment request is sent, and inserted at the top of
	 * the list when that request succeeds; it only holds the most recently built comment.
	 */
	SeeMeiTuPingLunSonModel seeMeiTuPingLunSonModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seemeitu_pinglun);
		ArrayList<MyMeiTuItemModel> detail = SeeMeiTuTemp.getArrayList();
		// The index defaults to 0 when the extra is missing; an index outside the list makes get
		// throw IndexOutOfBoundsException.
		index = getIntent().getIntExtra("index", 0);
		itemModel = detail.get(index);
		// loadInit must run before initView, because initView calls OnRetryClick, which uses
		// loadingHelper.
		loadInit();
		initView();

	}

	/**
	 * 用于初始化加载提示
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	/**
	 * 用于初始化界面
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		titleInit("评论详情");

		SeeMeiTu_PingLun_dianzan = (ImageButton) findViewById(R.id.SeeMeiTu_PingLun_dianzan);
		SeeMeiTu_PingLun_dianzan.setOnClickListener(onClickListener);
		SeeMeiTu_PingLun_edit = (EditText) findViewById(R.id.SeeMeiTu_PingLun_edit);

		SeeMeiTu_PingLun_send = (Button) findViewById(R.id.SeeMeiTu_PingLun_send);
		SeeMeiTu_PingLun_send.setOnClickListener(onClickListener);

		lv_right = (XListView) findViewById(R.id.XListView_SeeMeiTu_PingLun);
		// Pulling down to refresh is disabled, so after the first page only pulling up to load
		// more triggers requests; the first page comes from the OnRetryClick call below.
		lv_right.setPullLoadEnable(true);
		lv_right.setPullRefreshEnable(false);
		lv_right.setAutoLoading(true);
		lv_right.setManualLoading(true);
		lv_right.setXListViewListener(this);

		adapter = new SeeMeiTuPingLunAdapter(this);
		lv_right.setAdapter(adapter);
		OnRetryClick();
		
		// A tag of "1" marks the item as liked by this user, matching what onSuccess sets after a
		// like succeeds; a null tag would throw here.
		if(itemModel.tag.equals("1")){
			SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_p);
		}else{
			SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_n);
		}
	}

	/**点击发送按钮和点赞按钮响应的事件*/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SeeMeiTu_PingLun_dianzan:
				//主要用于判断用户是否登陆
				if(baseBtApp.accountManager.getPhone().length()<=0 && baseBtApp.accountManager.getUsername().length()<=0){
					startUpActivity(LoginActivity.class);
				}else{
					// The current tag picks cancel or add, so the same button toggles the like.
					if(itemModel.tag.equals("1")){
						requestCalDianZan();
					}else{
						requestDoDianZan();
					}
				}
				break;
			case R.id.SeeMeiTu_PingLun_send:
				//主要用于判断用户是否登陆
				if(baseBtApp.accountManager.getPhone().length()<=0 && baseBtApp.accountManager.getUsername().length()<=0){
					startUpActivity(LoginActivity.class);
				}else{
					// Whitespace-only input is rejected, and the trimmed text is what gets posted.
					if (TextUtils.isEmpty(SeeMeiTu_PingLun_edit.getText().toString().trim())) {
						showShortToast("输入内容不能为空");
					} else {
						requestComSeriesImg(SeeMeiTu_PingLun_edit.getText().toString().trim());
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**点赞的接口*/
	private void requestDoDianZan() {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			// The progress dialog stays up until onSuccess or onFailed hides it.
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<DoPraiseModel> mDianZanControl = new BaseNetControl<>();
			mDianZanControl.setRequestProperty("Seriesimg", "DoPraiseSeriesImg");
			try {
				// img_id, userid and token are packed by UrlDes3 into one "data" parameter; if
				// that throws, the catch only prints the trace and the request is still sent.
				mDianZanControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id", itemModel.img_id + "", "userid", baseBtApp.accountManager.getUserid() + "", "token", baseBtApp.accountManager.getToken()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDianZanControl.doGetRequest(this, DoPraiseModel.class);
		}
	}

	/**取消点赞的接口*/
	private void requestCalDianZan() {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			// Mirrors requestDoDianZan with the cancel action, and is answered by the
			// CalPraiseModel branch of onSuccess.
			loadingDialog.showProgressDialog("请稍后...");
			BaseNetControl<CalPraiseModel> mDianZanControl = new BaseNetControl<>();
			mDianZanControl.setRequestProperty("Seriesimg", "CalPraiseSeriesImg");
			try {
				mDianZanControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id", itemModel.img_id + "", "userid", baseBtApp.accountManager.getUserid() + "", "token", baseBtApp.accountManager.getToken()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDianZanControl.doGetRequest(this, CalPraiseModel.class);
		}
	}

	// 用于处理刷新数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Stop messages go through this handler, so the header or footer animation ends on the
			// main thread after the current callback returns.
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

	/**重新加载数据的时候要用到的方法*/
	@Override
	public void OnRetryClick() {
		// Called here for the first load and also as the LoadingListener callback registered in
		// loadInit; with no network it swaps the loading prompt for the no-network prompt.
		if (baseBtApp.isNetConnected()) {
			loadingHelper.ShowLoading();
			onRefresh();
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

	@Override
	public void onSuccess(final BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
		// The loading prompt is hidden for every response type, not only list pages.
		loadingHelper.HideLoading(View.GONE);
		//用于处理界面数据
		if (data instanceof SeeMeiTuPingLunModel) {
			SeeMeiTuPingLunModel seeMeiTuPingLunModel = (SeeMeiTuPingLunModel) data;
			// Status 1 means success; any other status shows the server's info text and only stops
			// the list animation.
			if (seeMeiTuPingLunModel.status != 1) {
				CustomerToast.showToast(this, seeMeiTuPingLunModel.info);

				if (lv_right.getRefresh()) {
					handler.sendEmptyMessage(STOP_REFEFRESH);
				} else {
					handler.sendEmptyMessage(STOP_LOADMORE);
				}

			} else {
				// In refresh mode the page replaces all rows; otherwise it is appended after the
				// rows already loaded.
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
		//评论成功
		} else if (data instanceof PingLunModel) {
			loadingDialog.hideProgressDialog();
			PingLunModel pingLunModel = (PingLunModel) data;
			if (pingLunModel.status != 1) {
				CustomerToast.showToast(this, pingLunModel.info);
			} else {
				// The locally built comment is inserted at position 0 instead of reloading the
				// list.
				adapter.addItem(seeMeiTuPingLunSonModel, 0);
				SeeMeiTu_PingLun_edit.setText("");
				// The count is stored as a string, so "5" becomes 6 and then "6"; a non-numeric
				// value makes parseInt throw NumberFormatException.
				itemModel.setCommentnum(Integer.parseInt(itemModel.commentnum)+1+"");
				//进行评论当看完的时候要隐藏键盘
				closeInputMethodManager();
				lv_right.setSelection(1);
				
			}
		}else  if (data instanceof DoPraiseModel) {
			loadingDialog.hideProgressDialog();
			DoPraiseModel doPraiseModel = (DoPraiseModel) data;
			if (doPraiseModel.status != 1) {
				showShortToast(doPraiseModel.info);
			} else {
				// A like sets the tag to "1" and raises praisenum, for example "7" to "8"; a
				// cancel below sets "0" and lowers "8" to "7".
				itemModel.setTag("1");
				itemModel.setPraisenum(Integer.parseInt(itemModel.praisenum)+1+"");
				SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_p);
				showShortToast("点赞成功");
			}
		}else  if (data instanceof CalPraiseModel) {
			loadingDialog.hideProgressDialog();
			CalPraiseModel calPraiseModel = (CalPraiseModel) data;
			if (calPraiseModel.status != 1) {
				showShortToast(calPraiseModel.info);
			} else {
				itemModel.setTag("0");
				itemModel.setPraisenum(Integer.parseInt(itemModel.praisenum)-1+"");
				SeeMeiTu_PingLun_dianzan.setImageResource(R.drawable.pinglun_dianzan_n);
				showShortToast("取消点赞成功");
			}
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
		// Shared by all request types, so the progress dialog is hidden even when none was shown,
		// and the list animation is stopped according to the flag left by the last list request.
		showErrorNumToast(errorNo, strMsg);
		loadingDialog.hideProgressDialog();
		if (lv_right.getRefresh()) {
			// Only a refresh failure with no rows already loaded shows the empty-data prompt.
			if (adapter.getCount() <= 0) {
				loadingHelper.ShowEmptyData();
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		} else {
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}

	/**设置下拉刷新*/
	@Override
	public void onRefresh() {
		// The flag must be set before the request, because onSuccess and onFailed read it to
		// choose between replacing and appending rows.
		lv_right.setRefresh(true);
		RequestNetData();
	}

	/**设置上拉加载*/
	@Override
	public void onLoadMore() {
		lv_right.setRefresh(false);
		RequestNetData();
	}

	/**得到要显示的数据*/
	private void RequestNetData() {
		// These list parameters are sent in plain form, unlike the "data" parameter of the comment
		// and like requests.
		BaseNetControl<SeeMeiTuPingLunModel> mMyMeiTuAllControl = new BaseNetControl<>();
		mMyMeiTuAllControl.setRequestProperty("Carseries", "GetSeriesImgComList");
		try {
			mMyMeiTuAllControl.putParams("img_id", itemModel.img_id);
			mMyMeiTuAllControl.putParams("userid", baseBtApp.accountManager.getUserid()+"");
			mMyMeiTuAllControl.putParams("pageindex", lv_right.getPageIndex() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMyMeiTuAllControl.doGetRequest(this, SeeMeiTuPingLunModel.class);
	}

	/**发表评论的接口*/
	private void requestComSeriesImg(String content) {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
		} else {
			loadingDialog.showProgressDialog("请稍后...");

			// The comment row is filled in locally, with the current time converted by BtUtil, so
			// it can be shown without a reload once the server accepts it.
			seeMeiTuPingLunSonModel = new SeeMeiTuPingLunSonModel();
			seeMeiTuPingLunSonModel.com_id = itemModel.img_id;
			seeMeiTuPingLunSonModel.content = content;
			seeMeiTuPingLunSonModel.nickname = baseBtApp.accountManager.getNickname();
			seeMeiTuPingLunSonModel.time = BtUtil.convertTime(Calendar.getInstance().getTimeInMillis());
			seeMeiTuPingLunSonModel.pic = baseBtApp.accountManager.getPic();
			BaseNetControl<PingLunModel> mPingLunControl = new BaseNetControl<>();
			mPingLunControl.setRequestProperty("Seriesimg", "ComSeriesImg");
			
			try {
				mPingLunControl.putParams(
						"data",
						UrlDes3.GetEncryptionURL("img_id", itemModel.img_id + "", "userid", baseBtApp.accountManager.getUserid() + "", "token",
								baseBtApp.accountManager.getToken(), "content", content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPingLunControl.doGetRequest(this, PingLunModel.class);
		}
	}

	/**隐藏键盘*/
	private void closeInputMethodManager() {
		// peekDecorView returns null when the window has no decor view yet, and in that case there
		// is no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Each view held by SeeMeiTuTemp is null-checked and then updated with this item's comment
		// count, like count and liked icon.
		super.onDestroy();
		//将前一个页面的数据同步更新
		if(SeeMeiTuTemp.getPinglun()!= null){
			SeeMeiTuTemp.getPinglun().setText(itemModel.commentnum+"");
		}
		if(SeeMeiTuTemp.getDianzan()!= null){
			SeeMeiTuTemp.getDianzan().setText(itemModel.praisenum+"");
		}
		if(SeeMeiTuTemp.getImageButton_dianzan()!= null){
			if(itemModel.tag.equals("1")){
				SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_p);
			}else{
				SeeMeiTuTemp.getImageButton_dianzan().setImageResource(R.drawable.dianzan_n);
			}
		}		
	}
}
