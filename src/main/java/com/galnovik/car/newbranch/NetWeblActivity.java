/*
 * Shows a fixed help page for purchase coupons in a WebView with JavaScript turned on.
 * OnRetryClick loads the page when a network is present and otherwise shows the no-network prompt,
 * and the loading overlay stays up until the first page finishes. Links open inside the same view,
 * and the back key closes the activity.
 */
package com.galnovik.car.newbranch;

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

public class NetWeblActivity extends BaseActivity implements LoadingListener {
	private WebView webView;
	private String url;
	private Context context;
	private LoadingHelper loadingHelper;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.myoozdactivity_layout);
		titleInit("购车券使用说明");
		loadInit();
		// Fixed page address; OnRetryClick reloads it on each retry.
		url = "http://carshop.example/api.php/Api/Discount/GouDes/tab/1";
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			OnRetryClick();
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link is loaded in this same view; returning true stops the system from
					// opening it elsewhere.
					webView.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Hides the loading overlay once any page finishes loading.
					loadingHelper.HideLoading(View.GONE);
				}
			});
	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean isNext = false;
		// Back closes the activity instead of stepping back through web history; any other key
		// returns false, so it is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isNext = true;
		}
		return isNext;
	}

	public void back() {
		this.finish();
	}

	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			webView.loadUrl(url);
		} else {
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}

}
