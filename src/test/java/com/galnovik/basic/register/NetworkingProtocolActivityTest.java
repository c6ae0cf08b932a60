/*
 * Checks which page NetworkingProtocolActivity puts in its WebView. With the stub server up, it
 * loads the server's content endpoint, and the test fetches that page again to confirm the served
 * text. Once the account manager holds an nsp URL, a fresh activity loads that URL instead. With
 * no active network, the WebView loads nothing and the empty-state text shows the no-network
 * string.
 */
package com.galnovik.basic.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkingProtocolActivityTest {

	/**
	 * Builds a fresh activity on each call, so a value set on the shared account manager between
	 * calls is seen by the next one. It returns only the URL the WebView shadow recorded; no page
	 * is fetched.
	 */
	private String loadedUrl() {
		NetworkingProtocolActivity activity = Robolectric.setupActivity(NetworkingProtocolActivity.class);
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheAgreementPage() throws Exception {
		StubServer.start();
		String url = loadedUrl();
		assertEquals("http://www.autoshop.example/api.php/Api/System/content", url);
		// The page is read straight from the chosen URL because the shadow WebView records the URL
		// but never loads it.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("协议"));
		}
		BaseBtApp.getInstance().accountManager.setNsp("http://www.autoshop.example/page/agreement.html");
		assertEquals("http://www.autoshop.example/page/agreement.html", loadedUrl());
	}

	@Test
	public void offlineShowsTheNoNetworkPrompt() {
		BaseBtApp app = BaseBtApp.getInstance();
		// The network is cleared before the activity is built, so it already sees no connection
		// while it starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NetworkingProtocolActivity activity = Robolectric.setupActivity(NetworkingProtocolActivity.class);
		assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.loading_show_empty_network),
				((TextView) activity.findViewById(R.id.loading_empty_text)).getText().toString());
	}
}
