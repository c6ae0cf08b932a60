/*
 * Checks the past special-car list end to end against SpecialServer. It waits for three rows to
 * load, checks one row's name and participant count, and taps that row. It then starts the detail
 * screen from the captured intent and checks the buyer, the masked phone, the count and a closed,
 * unclickable button. The server clock is set before launch so both screens load under the same
 * time.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewForSaleListActivityTest {
	/**
	 * Reads a view's text by id; it throws if the view is missing or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPastCarsAndShowsTheirBuyer() throws Exception {
		SpecialServer.start();
		SpecialServer.clock(3, 12, 0, 0);
		Activity list = Robolectric.setupActivity(NewForSaleListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_message_center);
		// The count comes from the wrapped adapter, so list headers are left out. The load is
		// asynchronous, hence the wait.
		Await.until(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 3);
		// Robolectric does no real layout, so the rows must be populated before getChildAt can
		// return them.
		shadowOf(rows).populateItems();
		// Index 1 rather than 0, because the HeaderViewListAdapter puts its header ahead of the
		// data rows.
		assertEquals("高尔夫 2026款 2.5L 手动舒适型", ((TextView) rows.getChildAt(1).findViewById(R.id.text_forsalelist_name)).getText().toString());
		assertEquals("58人参加", ((TextView) rows.getChildAt(1).findViewById(R.id.text_forsalelist_man_num)).getText().toString());

		shadowOf(rows).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NewForSaleListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("王先生", detail.getStringExtra("user"));

		// Built from the captured intent so the detail screen gets the same extras the list sent,
		// including the buyer.
		Activity a = Robolectric.buildActivity(NewForSaleListDetailActivity.class, detail).setup().get();
		// The detail data arrives asynchronously, so the buyer view is awaited before any text is
		// read.
		Await.until(() -> a.findViewById(R.id.detail_lucker) != null);
		assertEquals("王先生", text(a, R.id.detail_lucker));
		assertEquals("138****2046", text(a, R.id.detail_lucker_phone));
		assertEquals("参与人数:58人", text(a, R.id.detail_man_num));
		assertEquals("活动已结束", text(a, R.id.buy_now_detail_config_btn));
		assertFalse(a.findViewById(R.id.buy_now_detail_config_btn).isClickable());
	}
}
