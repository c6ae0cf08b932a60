/*
 * A loading view covers the screen until a page finishes. Retry comes back through OnRetryClick,
 * which loads the url only when the app reports a connection.
 */
package com.galnovik.tool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;

/**
 * Shows the web page given by the "url" extra, with the page's title in the top bar.
 */
public class MyWebviewActivity extends BaseActivity implements LoadingListener {
	private WebView webView;
	private String url;
	private LoadingHelper loadingHelper;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoozdactivity_layout);
		// The title stays empty until the page's own title arrives in onPageFinished.
		titleInit("");
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		// The helper calls OnRetryClick on retry, and onCreate also calls it for the first load.
		loadingHelper.SetListener(this);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads inside this WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mTopTitle.setText(view.getTitle());
				// Runs for every page that finishes, including followed links, so the title tracks
				// the current page.
				loadingHelper.HideLoading(View.GONE);
			}
		});
		OnRetryClick();
	}

	@Override
	public void OnRetryClick() {
		if (baseBtApp.isNetConnected()) {
			webView.loadUrl(url);
		} else {
			// Without a connection, the loading view gives way to the no-network view.
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
}
