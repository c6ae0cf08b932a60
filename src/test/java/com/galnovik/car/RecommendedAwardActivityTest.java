/*
 * Checks that RecommendedAwardActivity shows its fixed top-bar title and loads into its WebView
 * the reward URL the account manager holds when the activity is built.
 */
package com.galnovik.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAwardActivityTest {

	@Test
	public void loadsTheRewardPage() {
		// Set before the activity is built, so the URL it loads can be compared with this value.
		BaseBtApp.getInstance().accountManager.setRewardurl("http://www.autoshop.example/page/reward.html");
		RecommendedAwardActivity activity = Robolectric.setupActivity(RecommendedAwardActivity.class);
		assertEquals("趴趴砍价团", ((TextView) activity.findViewById(R.id.text_top_bar_title)).getText().toString());
		assertEquals("http://www.autoshop.example/page/reward.html",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
