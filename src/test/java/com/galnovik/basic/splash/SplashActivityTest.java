/*
 * Follows app start end to end against the stub server. SplashActivity fetches the system
 * parameters for 武汉 and stores them in the account manager. After three seconds of main-looper
 * time it starts NewMainActivity and finishes. The home screen's show list must then hold the same
 * titles, in the same order, as the server's first page. The static get helper reads the same
 * endpoints directly, so the expected values come from the stub data and are not written into the
 * test.
 */
package com.galnovik.basic.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galnovik.Await;
import com.galnovik.car.newbranch.NewMainActivity;
import com.galnovik.car.newbranch.model.NewShowAdapter;
import com.galnovik.manager.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** H1: the start stores the server's parameters and ads, hands over after 3 s, and home lists the shows. */
	@Test
	public void startStoresParametersThenHomeListsTheServersShows() throws Exception {
		StubServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AccountManager account = splash.getBaseBtApp().accountManager;
		// The city is URL-encoded because it is not ASCII.
		JSONObject para = get("System/GetSystemPara?area=" + URLEncoder.encode("武汉", "UTF-8"));
		// A non-empty stored ad string is the sign that the parameters have been stored.
		Await.until(() -> !account.getAds().isEmpty());
		assertEquals(para.getString("number"), account.getNumber());
		assertEquals(para.getString("rewardurl"), account.getRewardurl());
		assertEquals(para.getString("hotbrands"), account.getHotbrands());
		JSONArray ads = para.getJSONArray("ad");
		JSONObject ad = ads.getJSONObject(0);
		// Ads are stored as one string: entries are split by ';' and each entry starts with
		// pic~url~type~. For example, two ads from the server give two entries, the first
		// beginning with the first ad's fields.
		assertEquals(ads.length(), account.getAds().split(";").length);
		assertTrue(account.getAds().startsWith(ad.getString("pic") + "~" + ad.getString("url") + "~" + ad.getInt("type") + "~"));

		// Nothing starts before the looper clock moves. Idling the main looper for 3 s runs the
		// delayed handover.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The home screen is built from the very intent the splash sent, so any extras it carries
		// reach NewMainActivity.
		NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
		JSONArray shows = get("Carshow/GetCarShowList?pageindex=1&city=" + URLEncoder.encode("武汉", "UTF-8")).getJSONArray("data");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < shows.length(); i++)
			expected.add(shows.getJSONObject(i).getString("title"));
		// The ListView's adapter is a HeaderViewListAdapter, so the show data is read from the
		// NewShowAdapter it wraps.
		NewShowAdapter adapter = (NewShowAdapter) ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) home
				.findViewById(com.galnovik.car.R.id.show_list)).getAdapter()).getWrappedAdapter();
		Await.until(() -> adapter.getCount() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			shown.add(adapter.getData().get(i).title);
		assertEquals(expected, shown);
	}

	static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL("http://www.autoshop.example/api.php/Api/" + path).openStream()) {
			// The \\A delimiter makes Scanner return the whole body as one token, parsed as a
			// single JSON object. An empty body makes next() throw.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
