/*
 * Builds an embeddable comment list for one car: it loads pages of comments from the server and
 * lets a logged-in user post new ones. The host creates it, calls setId, then calls init and
 * places getView in its layout. setId must come first, because init triggers the first request and
 * a null car id cannot go into the parameter map. Tapping the input row opens a bottom dialog
 * whose text is copied back to the inline field when the dialog closes. Both send paths end in
 * commitDiscuss, which adds the new comment to the adapter locally instead of reloading.
 */
package com.galnovik.car.buynow.details.config.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.ListViewLoadMoreControl;
import com.galnovik.car.buynow.listguide.util.ListGuideUtil;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class DiscussView implements LoadingListener, View.OnClickListener,
		ListViewLoadMoreControl.OnLoadMoreListener {
	private DiscussViewAdapter adapter;
	private ListViewLoadMoreControl control;
	private View view;
	private LoadingHelper loadingHelper;
	/**
	 * One-based page number sent as pageindex; 1 also decides whether errors replace the whole
	 * view or only show a toast.
	 */
	private int pageIndex = 1;
	private BaseActivity context;
	private ListView listView;
	/**
	 * Inline input row whose text the inline send button submits; the dialog's dismiss listener
	 * refills it.
	 */
	private TextView editText;
	private String id;
	private RatingBar buy_now_details_discuss_ratingBar_dialog;
	/**
	 * Created on the first tap of the input row and reused afterwards; the three dialog widget
	 * fields below stay null until then, so code that touches them checks for null first.
	 */
	private Dialog customDialog;
	private EditText buy_now_details_discuss_edit_dialog;
	private Button buy_now_details_discuss_send_dialog;

	/**
	 * Inflated with no parent because the host attaches getView itself; no child lookup works
	 * before init.
	 */
	@SuppressLint("InflateParams")
	public DiscussView(BaseActivity context) {
		this.context = context;
		this.view = LayoutInflater.from(context).inflate(
				R.layout.discuss_view_layout, null);
	}

	/**
	 * loadInit must run before OnRetryClick, because getData's callbacks call loadingHelper.
	 */
	public void init() {
		listView = (ListView) findViewById(R.id.buy_now_details_discuss_list);
		adapter = new DiscussViewAdapter(context);
		control = new ListViewLoadMoreControl(listView, context);
		control.setOnLoadMoreListener(this);
		listView.setAdapter(adapter);
		editText = (TextView) findViewById(R.id.buy_now_details_discuss_edit);
		editText.setOnClickListener(this);
		findViewById(R.id.buy_now_details_discuss_send).setOnClickListener(
				this);
		loadInit();
		OnRetryClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_now_details_discuss_send:
			// Counts as logged out only when both phone and username are empty: with phone "" and
			// username "abc" the post goes ahead; otherwise the login screen opens and nothing is
			// sent.
			if (context.getBaseBtApp().accountManager.getPhone().length() <= 0
					&& context.getBaseBtApp().accountManager.getUsername()
							.length() <= 0) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				return;
			}
			commitDiscuss(editText.getText().toString());
			break;
		case R.id.buy_now_details_discuss_edit:
			// Reusing the dialog keeps any text typed earlier.
			if (customDialog == null) {
				CustomTextviewDialogShow();
			} else {
				customDialog.show();
			}
			// The handler ignores the message code; the 500 ms delay lets the dialog appear before
			// the keyboard is forced up.
			handler.sendEmptyMessageDelayed(1, 500);
			break;
		}
	}

	@Override
	public void OnRetryClick() {
		getData();
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.ShowLoading();
	}

	private View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so getData asks for the next page.
		pageIndex++;
		getData();
	}

	private void getData() {
		BaseNetControl<BuyNowTypeItems> baseNetControl = new BaseNetControl<BuyNowTypeItems>();
		baseNetControl.setRequestProperty("Carseries", "GetCarComList");
		ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
		// ConcurrentHashMap rejects null values, so a missing id throws here instead of sending a
		// request.
		hashMap.put("car_id", id);
		hashMap.put("userid",
				"" + context.getBaseBtApp().accountManager.getUserid());
		hashMap.put("pageindex", "" + pageIndex);
		baseNetControl.putParams(hashMap);
		baseNetControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				// Runs on both success and failure so the load-more control leaves its in-progress
				// state.
				control.loadingFinish();
				DiscussItems discussItems = (DiscussItems) data;
				// A status of 1 means success; a refused first page shows the full error panel,
				// while a refused later page only shows a toast so rows already loaded stay
				// visible.
				if (discussItems.status != 1 && pageIndex == 1) {
					loadingHelper.ShowError(discussItems.info);
				} else if (discussItems.status != 1) {
					context.showShortToast(discussItems.info);
				} else {
					loadingHelper.HideLoading(View.GONE);
					// A page shorter than 10 rows is taken as the last one; for example, 7 rows
					// calls loadFinish and stops further onLoadMore calls.
					if (discussItems.data.size() < 10) {
						control.loadFinish();
					}
					adapter.setData(discussItems.data);
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				control.loadingFinish();
				if (pageIndex == 1) {
					loadingHelper.ShowError(errorNo, strMsg);
				} else {
					context.showErrorNumToast(errorNo, strMsg);
				}
			}
		}, DiscussItems.class);
	}

	/**
	 * Empty content shows a toast and sends nothing; only the dialog path trims, so text of only
	 * spaces typed inline passes this check.
	 */
	private void commitDiscuss(final String content) {
		if (TextUtils.isEmpty(content)) {
			context.showShortToast("请输入评论内容");
			return;
		}
		context.loadingDialog.showProgressDialog("请稍后...");
		BaseNetControl<BuyNowTypeItems> baseNetControl = new BaseNetControl<BuyNowTypeItems>();
		baseNetControl.setRequestProperty("Order", "ComOrder");
		try {
			// UrlDes3 receives alternating key/value pairs and returns a single encrypted value
			// sent as the data parameter, carrying the user's token with the comment.
			baseNetControl
					.putParams(
							"data",
							UrlDes3.GetEncryptionURL(
									"car_id",
									id,
									"userid",
									""
											+ context.getBaseBtApp().accountManager
													.getUserid(),
									"token",
									context.getBaseBtApp().accountManager
											.getToken(), "content", content));
			baseNetControl.doGetRequest(new OnNetCallback() {
				@Override
				public void onSuccess(BaseJsonModel data,
						ConcurrentHashMap<String, String> urlParams) {
					// Clears both inputs, hides the keyboard and closes the dialog, then builds
					// the comment from the account's nickname, id, picture and the current time so
					// it shows without a refetch.
					context.loadingDialog.dismiss();
					editText.setText("");
					closeInputMethodManager();
					if (customDialog != null) {
						buy_now_details_discuss_edit_dialog.setText("");
						customDialog.dismiss();
					}
					DiscussItem item = new DiscussItem();
					item.content = content;
					item.nickName = context.getBaseBtApp().accountManager
							.getNickname();
					item.id = context.getBaseBtApp().accountManager.getUserid()
							+ "";
					item.icon = context.getBaseBtApp().accountManager.getPic();
					item.time = ListGuideUtil.getTimeSec(System
							.currentTimeMillis());
					adapter.addData(item);
				}

				@Override
				public void onFailed(Throwable t, int errorNo, String strMsg,
						ConcurrentHashMap<String, String> urlParams) {
					context.loadingDialog.dismiss();
					context.showErrorNumToast(errorNo, strMsg);
				}
			}, BaseJsonModel.class);
		} catch (Exception e) {
			// Exceptions from building the encrypted parameter or starting the request are only
			// printed.
			e.printStackTrace();
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public View getView() {
		return view;
	}

	private void closeInputMethodManager() {
		// peekDecorView returns null when the window has no decor yet; then there is no keyboard
		// to hide.
		View view = context.getWindow().peekDecorView();// 用窗口控件直接取得输入法
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Creates the bottom-anchored reply dialog and fills the widget fields that the handler,
	 * commitDiscuss and the dismiss listener read later.
	 */
	private final void CustomTextviewDialogShow() {
		customDialog = new Dialog(context, R.style.MyDialogStyle_PingLun);
		View view = LinearLayout.inflate(context, R.layout.view_pinglun_new,
				null);
		view.findFocus();
		customDialog.setContentView(view);
		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(true);
		buy_now_details_discuss_send_dialog = (Button) view
				.findViewById(R.id.buy_now_details_discuss_send_dialog);
		buy_now_details_discuss_ratingBar_dialog = (RatingBar) view
				.findViewById(R.id.buy_now_details_discuss_ratingBar_dialog);
		buy_now_details_discuss_edit_dialog = (EditText) view
				.findViewById(R.id.buy_now_details_discuss_edit_dialog);

		// 设置window属性
		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		customDialog.show();
		// Focus goes to the dialog field so the keyboard the handler forces up types into it.
		buy_now_details_discuss_edit_dialog.requestFocus();
		buy_now_details_discuss_send_dialog
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The rating is only logged; this version sends no star value.
						Log.e("xingxing", buy_now_details_discuss_ratingBar_dialog.getRating()+"");
						commitDiscuss(buy_now_details_discuss_edit_dialog
								.getText().toString().trim());
					}
				});
		// Runs on cancel, on an outside touch and after a successful post; after a post the dialog
		// text is already cleared, so the inline field ends up empty.
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				editText.setText(buy_now_details_discuss_edit_dialog.getText()
						.toString().trim());
			}
		});
	}

	/**
	 * dispatchMessage is overridden, so every message posted to this handler affects the keyboard
	 * whatever its code; the null guard covers a message that arrives before the dialog exists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (buy_now_details_discuss_edit_dialog != null) {
				InputMethodManager inputManager = (InputMethodManager) buy_now_details_discuss_edit_dialog
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}
	};

}
