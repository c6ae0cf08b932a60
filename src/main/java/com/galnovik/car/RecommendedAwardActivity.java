/*
 * Shows the reward page URL from the system parameters in a WebView with JavaScript enabled, and
 * keeps every link inside that same view. A LoadingHelper overlay is shown at start and hidden
 * when a page finishes. With no network, the overlay shows a no-network prompt, and its retry
 * calls OnRetryClick again. The back key closes the activity rather than moving back through web
 * history.
 */
package com.galnovik.car;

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

public class RecommendedAwardActivity extends BaseActivity implements LoadingListener {

    private Context context;
    private WebView webView;
    private String url;
    private LoadingHelper loadingHelper;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.myoozdactivity_layout);
        titleInit("趴趴砍价团", "#FEEDE8", "#333333");
        setGoShare("dsadsa", "dsadsada", "#333333");
        // Must run before OnRetryClick, because the offline branch uses loadingHelper.
        loadInit();
        // The URL was stored by SplashActivity from the system-parameter response.
        url = baseBtApp.accountManager.getRewardurl();
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        OnRetryClick();
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this view and returns true, so no external browser is opened.
                webView.loadUrl(url);//在当前的webview中跳转到新的url

                return true;
            }

            ;

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {


                super.onPageStarted(view, url, favicon);
            }

            ;

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, including pages reached through links.
                loadingHelper.HideLoading(View.GONE);
            }

            ;
        });
    }

    private void loadInit() {
        loadingHelper = new LoadingHelper(
                context,
                findViewById(R.id.loading_prompt_linear),
                findViewById(R.id.loading_empty_prompt_linear));
        loadingHelper.ShowLoading();
        loadingHelper.SetListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is consumed. Every other key returns false without reaching super.onKeyDown.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            back();
        }

        return flag;
    }

    public void back() {
        finish();
    }

    @Override
    public void OnRetryClick() {
        if (baseBtApp.isNetConnected()) {
            // 加载页面
            webView.loadUrl(url);
        } else {

            loadingHelper.HideLoading(View.GONE);
            loadingHelper.ShowNoNetWork();
        }
    }

}
