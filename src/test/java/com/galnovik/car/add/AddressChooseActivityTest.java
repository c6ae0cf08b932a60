/*
 * Checks the city picker AddressChooseActivity, with the located city taken from the
 * stub.location.city system property. The list opens with a located-city title and entry, then a
 * hot-city title and the hot cities, then province titles each followed by their cities. Picking a
 * city stores it without its trailing 市 and finishes with RESULT_OK, while clicking a title does
 * nothing. Leaving by back stores the located city, or keeps the stored one when none was located.
 * tearDown clears the property so one test's city can't reach another.
 */
package com.galnovik.car.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressChooseActivityTest {
	private AddressChooseActivity activity;
	private ListView list;

	@After
	public void tearDown() {
		System.clearProperty("stub.location.city");
	}

	/**
	 * Sets the located city before building the activity, then waits for more than ten rows and a
	 * closed loading dialog, so both the city list and the location are in. Returns the name of
	 * every row, title rows included.
	 */
	private List<String> start(String city) {
		System.setProperty("stub.location.city", city);
		activity = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.add_choose_list);
		Await.until(() -> list.getCount() > 10 && !activity.loadingDialog.isShowing());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(activity.adapter.getData().get(i).getsName());
		return names;
	}

	private void click(int position) {
		// Passes a freshly made row view and uses the position as the id, which fires the list's
		// item-click listener as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** H3: the located city, the hot cities and each province's cities from City.db; a pick is stored and returned. */
	@Test
	public void listsLocatedHotAndProvinceCitiesAndStoresThePick() {
		List<String> names = start("南京市");
		// Rows 0 and 2 are titles, row 1 is the located city, and the seven hot cities follow.
		assertEquals(List.of("定位您的所在城市", "南京市", "热门城市", "武汉", "重庆", "南京", "郑州", "长沙", "南昌", "南宁"),
				names.subList(0, 10));
		int hebei = names.indexOf("河北省");
		// Provinces start after the first ten rows, and each title is followed directly by its
		// first city.
		assertTrue(hebei > 9);
		assertEquals("石家庄市", names.get(hebei + 1));
		assertEquals("石家庄市", ((TextView) list.getAdapter().getView(hebei + 1, null, list)
				.findViewById(R.id.add_choose_name_text)).getText().toString());
		assertEquals("河北省", ((TextView) list.getAdapter().getView(hebei, null, list)
				.findViewById(R.id.add_choose_title_text)).getText().toString());

		// A title row is not a city, so clicking it leaves the activity open.
		click(hebei);
		assertFalse(activity.isFinishing());
		click(hebei + 1);
		// The stored city drops the trailing 市 of the listed name: 石家庄市 becomes 石家庄.
		assertEquals("石家庄", activity.getBaseBtApp().accountManager.getUserAdd());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	/** H3 rule: leaving by the back button keeps the located city. */
	@Test
	public void backKeepsTheLocatedCity() {
		start("南京市");
		activity.findViewById(R.id.btn_top_bar_goback).performClick();
		assertEquals("南京", activity.getBaseBtApp().accountManager.getUserAdd());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	/** H3 rule: with no city located, leaving by either back keeps the stored city. */
	@Test
	public void backWithNoLocatedCityKeepsTheStoredCity() {
		// With an empty located city, row 1 shows a placeholder text instead of a city.
		assertEquals("无法获取位置信息", start("").get(1));
		activity.getBaseBtApp().accountManager.setUserAdd("重庆");
		activity.findViewById(R.id.btn_top_bar_goback).performClick();
		assertEquals("重庆", activity.getBaseBtApp().accountManager.getUserAdd());
		// The hardware back key goes through onKeyDown, a second way out that must also keep the
		// stored city.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("重庆", activity.getBaseBtApp().accountManager.getUserAdd());
		assertTrue(activity.isFinishing());
	}
}
