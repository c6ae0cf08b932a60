/*
 * Opens the coupon instructions screen, checks that its web view loaded the instructions URL,
 * checks that the server answers that URL with the page title, and checks that Back finishes the
 * screen.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWeblActivityTest {
	@Test
	public void showsTheCouponInstructionsPage() throws Exception {
		SpecialServer.start();
		NetWeblActivity activity = Robolectric.setupActivity(NetWeblActivity.class);
		String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://carshop.example/api.php/Api/Discount/GouDes/tab/1", url);
		// The same URL is fetched from the special server, proving it serves the instructions
		// page.
		assertTrue(SpecialServer.get(url).contains("购车券使用说明"));
		// Back is sent straight to onKeyDown, so the test covers the activity's own key handling.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
