/*
 * Dialog that warns about mobile data use and suggests Wi-Fi. Its submit button opens the system
 * Wi-Fi settings and then closes the dialog; its cancel button just closes it. The layout is
 * inflated and wired in the constructor, so the text setters work any time after construction. It
 * also holds a network request limited to one at a time, whose success and failure callbacks log
 * the outcome and release the request.
 */
package com.galnovik.mainfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 流量提示自定义弹出框
 * 
 */
public class FlowTipsView extends Dialog implements View.OnClickListener,
		OnNetCallback {

	/** 显示顶部标题 */
	private TextView mTitleText;

	/** 确定按钮 */
	private Button mSubmitBtn;

	/** 取消按钮 */
	private Button mCancelBtn;

	/** 显示View界面 */
	private View mContentView;

	/** 该类的上下文实例对象 */
	private Activity mContext;

	/** Intent */
	private Intent mIntent;

	/** 该Control主要用于统计打电话的次数 */
	private BaseNetControl<BaseJsonModel> mStatisticsControl;

	public FlowTipsView(Activity context) {
		// Uses the translucent, untitled style by default; the second constructor lets the caller
		// choose the theme.
		super(context, R.style.Translucent_NoTitle);
		this.mContext = context;
		viewInit();
	}

	public FlowTipsView(Activity context, int theme) {
		super(context, theme);
		this.mContext = context;
		viewInit();
	}

	/** 初始化Dialog View */
	private void viewInit() {
		// The layout is inflated with a null parent, so the inflater does not apply the XML root's
		// layout params.
		mContentView = mContext.getLayoutInflater().inflate(
				R.layout.view_main_bottom_phone, null);
		setContentView(mContentView);

		mTitleText = (TextView) mContentView
				.findViewById(R.id.text_phone_dialog_title);
		mSubmitBtn = (Button) mContentView
				.findViewById(R.id.btn_phone_dialog_submit);
		// Overrides whatever label the layout gives the submit button.
		mSubmitBtn.setText("设置");
		mCancelBtn = (Button) mContentView
				.findViewById(R.id.btn_phone_dialog_cancel);

		mSubmitBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mTitleText.setText("建议在wifi模式下浏览，避免产生额外流量！");
	}

	/**
	 * 设置弹出框的标题
	 * 
	 * @param title
	 *            标题
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog.setTitle: the text goes to the TextView in the dialog body instead of
		// the window title.
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	/**
	 * 设置确定按钮的文字
	 * 
	 * @param title
	 *            确定按钮的文字
	 */
	public void setSubmitText(CharSequence title) {
		if (mSubmitBtn != null) {
			mSubmitBtn.setText(title);
		}
	}

	/**
	 * 设置取消按钮的文字
	 * 
	 * @param title
	 *            取消按钮的文字
	 */
	public void setCancelText(CharSequence title) {
		if (mCancelBtn != null) {
			mCancelBtn.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_dialog_cancel:// 取消按钮
			dismiss();
			break;
		case R.id.btn_phone_dialog_submit:// 第2个按钮
			// The dialog is dismissed only after the intent has been started.
			Intent wifiSettingsIntent = new Intent(
					Settings.ACTION_WIFI_SETTINGS);
			mContext.startActivity(wifiSettingsIntent);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 异步统计拨打次数
	 */
	private void doLoadData() {
		// The field works as an in-flight marker: a new request starts only when none is pending
		// and the network is connected, and both callbacks reset it to null.
		if (mStatisticsControl == null) {
			if (!BaseBtApp.getInstance().isNetConnected()) {
				Log.e("电话拨打次数统计", "当前网络不给力");
			} else {
				mStatisticsControl = new BaseNetControl<>();
				mStatisticsControl
						.setRequestProperty("PhoneVistor", "System");
				mStatisticsControl.doGetRequest(this, BaseJsonModel.class);
			}
		}
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		mStatisticsControl = null;
		// Status 1 counts as success and its info is logged; a null body or any other status is
		// logged as a bad server reply.
		if (data != null && data.status == 1) {
			Log.e("电话拨打次数统计", data.info);
		} else {
			Log.e("电话拨打次数统计", "服务器返回数据异常");
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		mStatisticsControl = null;
		Log.e("电话拨打次数统计", "错误日志：" + strMsg);
	}
}
