/*
 * Repeats BaseActivity's setup for FragmentActivity screens but does not set up a notification
 * manager, the crash handler or top-bar helpers. Subclasses get only the app instance, the loading
 * dialog, activity launching and toasts.
 */
package com.galnovik.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnovik.app.BaseBtApp;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.LoadingDialog;

/**
 * BaseActivity's app instance, loading dialog and toasts for screens that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	/** 自定义的loading窗口 */
	public LoadingDialog loadingDialog;

	/** 应用程序上下文实体 */
	protected BaseBtApp baseBtApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseBtApp = BaseBtApp.getInstance();
		// Created with this activity as its context, so each screen owns its own dialog.
		loadingDialog = new LoadingDialog(this);
	}

	public void startUpActivity(Class<?> className) {
		// Builds a fresh Intent each time and keeps no reference, unlike BaseActivity's mIntent.
		startActivity(new Intent(this, className));
	}

	public void showShortToast(String short_text) {
		CustomerToast.showToast(this, short_text);
	}

	/** errorNo 0 is a network error, any other code shows strMsg. */
	public void showErrorNumToast(int errorNo, String strMsg) {
		showShortToast(errorNo == 0 ? "网络错误" : strMsg);
	}
}
