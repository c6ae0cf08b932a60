/*
 * Every screen's onCreate must call super first so that baseBtApp, loadingDialog, notiManager and
 * the crash handler are ready. The top-bar helpers look views up by id in the current content
 * view, so they work only after setContentView and on layouts that include the top bar. titleInit,
 * setSearch and setGoShare bind the title, share and back buttons through topBarInit. setBaoCun
 * and setShangChuan only reveal their button and forward taps to the given callback.
 */
package com.galnovik.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.allinterface.UpdateNicknameAndSexInterface;
import com.galnovik.allinterface.UploadImageOnBackInterface;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.crash.CrashReportHandler;
import com.galnovik.share.ShareDialog;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.LoadingDialog;

/**
 * Base for the app's screens: app instance, loading dialog, toasts and the top bar (bar_top_title)
 * helpers, which are called after setContentView.
 */
public class BaseActivity extends Activity {
	/** 顶部标题 */
	protected TextView mTopTitle;

	/** 搜索按钮 */
	protected ImageButton mSearch;

	/** 顶部共享按钮 */
	protected Button btn_top_bar_share;

	/** 启动Activity用的Intent */
	public Intent mIntent;

	/** 通知 */
	public NotificationManager notiManager;

	/** 自定义的loading窗口 */
	public LoadingDialog loadingDialog;

	/** 应用程序上下文实体 */
	protected BaseBtApp baseBtApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the application singleton, which BaseBtApp sets in its own onCreate before any
		// activity starts.
		baseBtApp = BaseBtApp.getInstance();
		loadingDialog = new LoadingDialog(this);
		notiManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		CrashReportHandler.setIsDebugMode(false);
		// Debug mode is switched off before the handler is attached to this activity; every screen
		// repeats both calls.
		CrashReportHandler.attach(this);
	}

	/** Binds the title and share button and makes the back button finish the screen. */
	private void topBarInit() {
		// findViewById returns null on a layout without these ids, and the calls that follow would
		// then throw, so the top-bar layout is a precondition.
		mTopTitle = (TextView) findViewById(R.id.text_top_bar_title);
		btn_top_bar_share = (Button) findViewById(R.id.btn_top_bar_share);
		findViewById(R.id.btn_top_bar_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void titleInit(String title) {
		// Runs on every call, so the title view is bound even when titleInit is the first helper
		// used.
		topBarInit();
		mTopTitle.setText(title);
	}

	public void titleInit(String title, String bgColor, String titleColor) {
		titleInit(title);
		// Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB": "#3F51B5" works, while
		// "3F51B5" throws IllegalArgumentException.
		findViewById(R.id.RelativeLayout_bar_title).setBackgroundColor(Color.parseColor(bgColor));
		mTopTitle.setTextColor(Color.parseColor(titleColor));
	}

	/** Shows the search button; the caller sets its click and the title. */
	public void setSearch() {
		topBarInit();
		// mSearch stays null until this runs, so subclasses must call setSearch before using it.
		mSearch = (ImageButton) findViewById(R.id.btn_top_bar_search);
		mSearch.setVisibility(View.VISIBLE);
	}

	/** Shows the share button, which opens a ShareDialog with this content and link. */
	public void setGoShare(final String content, final String url) {
		topBarInit();
		btn_top_bar_share.setVisibility(View.VISIBLE);
		// content and url are captured now; a later call replaces this listener with new values.
		btn_top_bar_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog shareDialog = new ShareDialog(BaseActivity.this);
				shareDialog.setContent(content);
				shareDialog.setWebUrl(url);
				shareDialog.showDialog();
			}
		});
	}

	public void setGoShare(String content, String url, String color) {
		setGoShare(content, url);
		// Colours only the button text, after setGoShare has bound and shown the button.
		btn_top_bar_share.setTextColor(Color.parseColor(color));
	}

	public void setBaoCun(final UpdateNicknameAndSexInterface callback) {
		// Unlike the title helpers this skips topBarInit, so it needs no earlier helper call, but
		// the layout must contain btn_top_bar_baocun.
		View baocun = findViewById(R.id.btn_top_bar_baocun);
		baocun.setVisibility(View.VISIBLE);
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onBack();
			}
		});
	}

	public void setShangChuan(final UploadImageOnBackInterface callback) {
		View shangchuan = findViewById(R.id.btn_top_bar_shangchuan);
		shangchuan.setVisibility(View.VISIBLE);
		shangchuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onBack();
			}
		});
	}

	public int getIntByKey(String key) {
		// A missing extra, or one stored as a non-int type, reads as 0, so callers cannot tell 0
		// from absent.
		return getIntent().getIntExtra(key, 0);
	}

	/**
	 * 切换Activity
	 * 
	 * @param className
	 *            需要跳转的Activity
	 */
	public void startUpActivity(Class<?> className) {
		// Stores the new intent in the public mIntent field, replacing any previous one.
		mIntent = new Intent(this, className);
		startActivity(mIntent);
	}

	/**
	 * 显示短时间提示
	 * 
	 * @param short_text
	 *            提示内容
	 */
	public void showShortToast(String short_text) {
		CustomerToast.showToast(this, short_text);
	}

	/**
	 * 显示短时间提示
	 * 
	 * @param id
	 *            提示内容的字符串资源id
	 */
	public void showShortToast(int id) {
		// Resolves the resource first; an unknown id throws Resources.NotFoundException.
		showShortToast(getResources().getString(id));
	}

	/**
	 * 显示长时间提示
	 * 
	 * @param long_text
	 *            提示内容
	 */
	public void showLongToast(String long_text) {
		// Uses the platform Toast directly, unlike the short helpers, which go through
		// CustomerToast.
		Toast.makeText(this, long_text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 错误数据提示: errorNo 0 is a network error, any other code shows strMsg.
	 * 
	 * @param errorNo
	 * @param strMsg
	 */
	public void showErrorNumToast(int errorNo, String strMsg) {
		// showErrorNumToast(0, "x") shows the network-error text and ignores "x";
		// showErrorNumToast(500, "x") shows "x".
		showShortToast(errorNo == 0 ? "网络错误" : strMsg);
	}

	public BaseBtApp getBaseBtApp() {
		return baseBtApp;
	}
}
