/*
 * Shows the network service agreement page in a WebView with JavaScript on, keeping followed links
 * inside the view. A LoadingHelper covers the page until it finishes loading and offers a retry,
 * which reloads only when a network is present.
 */
package com.galnovik.basic.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;

/**
 * 网络服务协议
 *
 */
public class NetworkingProtocolActivity extends BaseActivity implements LoadingListener {
	private WebView webView;
	private Context context;
	private LoadingHelper loadingHelper;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.myoozdactivity_layout);
		titleInit("网络服务协议");
		loadInit();
		
		// An empty stored address falls back to a built-in default.
		url =baseBtApp.accountManager.getNsp();
		if("".equals(url)){
			url = "http://www.autoshop.example/api.php/Api/System/content";
		}
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Must come after url and webView are set, since the first load goes through this retry
		// handler.
		OnRetryClick();
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every followed link in this same WebView and returns true so no other app
				// handles it.
				webView.loadUrl(url);
				return true;
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingHelper.HideLoading(View.GONE);
			}
		});

	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(context, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return false;
	}

	/** 返回上一层界面 **/
	public void back() {
		finish();
	}

	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			webView.loadUrl(url);
		} else {
			// When offline, the loading view is hidden and the no-network prompt shown, from which
			// the listener can call this method again.
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
}
