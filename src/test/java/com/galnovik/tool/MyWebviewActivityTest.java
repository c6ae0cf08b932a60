/*
 * Opens MyWebviewActivity with a url extra and checks that its WebView loads that URL while the
 * loading prompt is shown. Once the WebView client reports the page finished, the prompt hides and
 * the top bar's title takes the page title.
 */
package com.galnovik.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewActivityTest {
	@Test
	public void showsThePageOfItsUrl() {
		String url = "http://www.autoshop.example/api.php/Api/System/content";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewActivity.class).putExtra("url", url);
		MyWebviewActivity activity = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_prompt_linear).getVisibility());

		// The page engine reports the page loaded.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_prompt_linear).getVisibility());
		assertEquals(webView.getTitle(), ((TextView) activity.findViewById(R.id.text_top_bar_title)).getText().toString());
	}
}
