/*
 * Checks the order list screen. Rows loaded from the stub server show a title, time, order number,
 * deposit and a state icon. Tapping a row starts the completed-order screen or the order-info
 * screen, depending on the row's state, and the extras depend on that state too. The static
 * helpers row, text, icon and tap are reused by the other order tests, and all of them address
 * rows by data index, not counting header views.
 */
package com.galnovik.myorder;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
	}

	@Test
	public void listsMyOrdersWithTheirStateAndOpensEach() {
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = a.findViewById(R.id.XListView_MyOrder);
		// Data row 2 being laid out means the server answer has been bound to the list.
		Await.until(() -> row(list, 2) != null);
		assertEquals("速腾 2026款 2.5T 自动豪华型", text(row(list, 0), R.id.textview_MyOrder_title));
		assertEquals("时间：2026-12-03 14:10", text(row(list, 0), R.id.textview_MyOrder_time));
		assertEquals("单号：BM20261203002", text(row(list, 0), R.id.textview_MyOrder_ordercode));
		assertEquals("已付定金：1000", text(row(list, 0), R.id.textview_MyOrder_cost));
		// Row 0 is an order still in progress and row 2 a finished one; the two are told apart
		// only by the drawable resource their icon came from.
		assertEquals(R.drawable.going_icon, icon(row(list, 0)));
		assertEquals(R.drawable.finish_icon, icon(row(list, 2)));

		Intent done = tap(a, list, 2);
		assertEquals(CompleteOrderActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("5003", done.getStringExtra("id"));
		assertEquals("2026-11-05 11:00", done.getStringExtra("time"));
		// An order still in progress passes its id, order number and status 0; the default of -1
		// makes a missing status fail the assertion.
		Intent going = tap(a, list, 0);
		assertEquals(MyOrderInfoActivity.class.getName(), going.getComponent().getClassName());
		assertEquals("5002", going.getStringExtra("id"));
		assertEquals("BM20261203002", going.getStringExtra("orderNo"));
		assertEquals(0, going.getIntExtra("status", -1));

		// Row 3 may be below the visible area. Selecting its adapter position, which includes the
		// headers, scrolls it in, and row() adjusts for the new first visible position.
		list.setSelection(list.getHeaderViewsCount() + 3);
		Await.until(() -> row(list, 3) != null);
		assertEquals(R.drawable.yi_tuikuan_icon, icon(row(list, 3)));
	}

	static View row(ListView list, int index) {
		// Turns a data index into a child index, because children exist only for visible
		// positions. For example, with one header, index 3 and first visible position 2, it
		// returns child 2. It returns null when the row is off screen, which is what callers poll
		// on.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		// Compares icons by the resource id the shadow records for the drawable, not by pixels.
		return shadowOf(((ImageView) row.findViewById(R.id.imageview_dingdan_tips)).getDrawable()).getCreatedFromResId();
	}

	static Intent tap(Activity a, ListView list, int index) {
		// performItemClick takes the adapter position, which counts the headers, while row() takes
		// the data index.
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(row(list, index), position, position);
		// Returns the intent the click started, or null if none was started.
		return shadowOf(a).getNextStartedActivity();
	}
}
