/*
 * Full-screen activity form of the same comment list, keyed by a car series id taken from the
 * launching intent's "id" extra, with a star rating added to each comment. onCreate sets id and
 * context before initView, because initView starts the first request. It differs from the
 * embeddable view in several ways: the response's tag shows or hides the bottom input bar, and an
 * empty first page shows the empty state. A failed later page also rolls pageIndex back, and a
 * posted comment is added locally only when the server returns status 1. Star values come either
 * from the dialog's rating bar directly or from the star field that the rating listener keeps
 * current.
 */
package com.galnovik.car.buynow.details.config.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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

public class PingLunCarActivity extends BaseActivity implements
		LoadingListener, View.OnClickListener,
		ListViewLoadMoreControl.OnLoadMoreListener {
	private DiscussViewAdapter adapter;
	private ListViewLoadMoreControl control;
	private View view;
	private LoadingHelper loadingHelper;
	private int pageIndex = 1;
	private BaseActivity context;
	private ListView listView;
	private TextView editText;
	private String id;
	private RatingBar buy_now_details_discuss_ratingBar_dialog;
	private Dialog customDialog;
	private EditText buy_now_details_discuss_edit_dialog;
	private Button buy_now_details_discuss_send_dialog;
	private RelativeLayout bottom_linear;
	/**
	 * Last rating reported by the rating bar listener, truncated to an int; it stays 0 until the
	 * dialog's rating changes, and the inline send button submits it.
	 */
	private int star;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_view_layout);
		// getStringExtra returns null when the extra is missing, and getData's map would then
		// reject it.
		id = getIntent().getStringExtra("id");
		context = this;
		initView();
	}

	private void initView() {
		titleInit("评论详情");
		bottom_linear = (RelativeLayout) findViewById(R.id.bottom_linear);
		listView = (ListView) findViewById(R.id.buy_now_details_discuss_list);
		adapter = new DiscussViewAdapter(this);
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
			if (context.getBaseBtApp().accountManager.getPhone().length() <= 0
					&& context.getBaseBtApp().accountManager.getUsername()
							.length() <= 0) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				return;
			}
			// The inline path sends the star field: rating 3 in the dialog, then dismissing and
			// tapping inline send posts 3; if the dialog was never opened it posts 0.
			commitDiscuss(editText.getText().toString(), star);
			break;
		case R.id.buy_now_details_discuss_edit:
			if (customDialog == null) {
				CustomTextviewDialogShow();
			} else {
				customDialog.show();
			}
			handler.sendEmptyMessageDelayed(1, 500);
			break;
		}
	}

	@Override
	public void OnRetryClick() {
		// Shows the loading panel again before refetching, because a retry follows an error panel.
		loadingHelper.ShowLoading();
		getData();
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.ShowLoading();
	}


	@Override
	public void onLoadMore() {
		pageIndex++;
		getData();
	}

	private void getData() {
		BaseNetControl<BuyNowTypeItems> baseNetControl = new BaseNetControl<BuyNowTypeItems>();
		baseNetControl.setRequestProperty("Carseries", "GetCarComList");
		ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
		hashMap.put("series_id", id);
		hashMap.put("userid",
				"" + context.getBaseBtApp().accountManager.getUserid());
		hashMap.put("pageindex", "" + pageIndex);
		baseNetControl.putParams(hashMap);
		baseNetControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				control.loadingFinish();
				DiscussItems discussItems = (DiscussItems) data;
				if (discussItems.status != 1 && pageIndex == 1) {
					loadingHelper.ShowError(discussItems.info);
				} else if (discussItems.status != 1) {
					// Rolling back keeps paging aligned: page 3 fails, pageIndex returns to 2, and
					// the next onLoadMore asks for 3 again.
					pageIndex--;
					context.showShortToast(discussItems.info);
				} else {
					loadingHelper.HideLoading(View.GONE);
					if (discussItems.data.size() < 10) {
						control.loadFinish();
					}
					// A tag of 0 hides the bottom input bar; any other value shows it.
					if (discussItems.tag == 0) {
						bottom_linear.setVisibility(View.GONE);
					} else {
						bottom_linear.setVisibility(View.VISIBLE);
					}
					// An empty first page shows the empty state, and the empty list is still
					// handed to the adapter.
					if (pageIndex == 1 && discussItems.data.size() == 0) {
						loadingHelper.ShowEmptyData();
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
					pageIndex--;
					context.showErrorNumToast(errorNo, strMsg);
				}
			}
		}, DiscussItems.class);
	}

	private void commitDiscuss(final String content, final int star) {
		if (TextUtils.isEmpty(content)) {
			context.showShortToast("请输入评论内容");
			return;
		}
		context.loadingDialog.showProgressDialog("请稍后...");
		BaseNetControl<BuyNowTypeItems> baseNetControl = new BaseNetControl<BuyNowTypeItems>();
		baseNetControl.setRequestProperty("Order", "ComOrder");
		try {
			// The star is sent as text next to the content inside the single encrypted data
			// parameter.
			baseNetControl.putParams("data", UrlDes3.GetEncryptionURL(
					"series_id", id, "userid",
					context.getBaseBtApp().accountManager.getUserid() + "",
					"token", context.getBaseBtApp().accountManager.getToken(),
					"content", content, "star", star + ""));
			baseNetControl.doGetRequest(new OnNetCallback() {
				@Override
				public void onSuccess(BaseJsonModel data,
						ConcurrentHashMap<String, String> urlParams) {
					context.loadingDialog.dismiss();
					// A refused comment (for example a session that has expired) keeps the text.
					if (data.status != 1) {
						context.showShortToast(data.info);
						return;
					}
					editText.setText("");
					closeInputMethodManager();
					if (customDialog != null) {
						buy_now_details_discuss_edit_dialog.setText("");
						// Resets the dialog to 4 stars for the next comment before closing it.
						buy_now_details_discuss_ratingBar_dialog.setRating(4f);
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
					// The local item carries the same star value that was sent, so the row matches
					// the server's copy.
					item.star = star;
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
		View view = context.getWindow().peekDecorView();// 用窗口控件直接取得输入法
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Same bottom dialog as the embeddable view, plus a slide animation and a rating listener that
	 * keeps the star field in sync.
	 */
	private void CustomTextviewDialogShow() {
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
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		customDialog.show();
		buy_now_details_discuss_edit_dialog.requestFocus();
		buy_now_details_discuss_send_dialog
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The float rating is truncated, so 3.5 stars posts 3.
						commitDiscuss(
								buy_now_details_discuss_edit_dialog.getText()
										.toString().trim(),
								(int) buy_now_details_discuss_ratingBar_dialog
										.getRating());
					}
				});
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				editText.setText(buy_now_details_discuss_edit_dialog.getText()
						.toString().trim());
			}
		});
		// Keeps star current so a later inline send uses the rating chosen in the dialog.
		buy_now_details_discuss_ratingBar_dialog
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						star = (int) rating;
					}
				});
	}

	/**
	 * Forces the keyboard toward the dialog field for any message, once the dialog exists.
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
