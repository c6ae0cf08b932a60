/*
 * Drives the finished-order detail screen under Robolectric against the stub server. The order
 * list is opened, its third data row is tapped, and the intent from that tap starts
 * CompleteOrderActivity. The test waits for the server-loaded contact number before it checks the
 * detail texts. It then clicks the contact, review and invoice controls and reads each started
 * intent off the activity's shadow, in the same order as the clicks. The row and tap helpers are
 * shared with MyOrderActivityTest.
 */
package com.galnovik.myorder;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.myorder.MyOrderActivityTest.row;
import static com.galnovik.myorder.MyOrderActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.config.view.PingLunCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompleteOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		// Starting and then resetting gives every test the server's seed data, whatever an earlier
		// test changed; login runs after the reset, so it works against that fresh data.
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
	}

	@Test
	public void completedOrderShowsItsDetailAndLeadsToCallReviewAndInvoice() {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.XListView_MyOrder);
		// The list fills asynchronously, so data row 2 must be laid out before it can be tapped;
		// row() returns null until then.
		Await.until(() -> row(list, 2) != null);
		CompleteOrderActivity a = Robolectric.buildActivity(CompleteOrderActivity.class, tap(orders, list, 2)).setup().get();
		TextView contact = a.findViewById(R.id.order_content_item_contact);
		// Polling on the contact number means the detail request has answered before the other
		// texts are read.
		Await.until(() -> "400-880-6666".equals(contact.getText().toString()));
		assertEquals("高尔夫 2026款 2.5L 手动舒适型", text(a, R.id.order_item_text_title));
		assertEquals("2026款 2.5L 手动舒适型", text(a, R.id.order_item_text_content));
		assertEquals("BM20261105003", text(a, R.id.order_content_item_num));
		assertEquals("2026-11-05 11:00", text(a, R.id.order_content_item_time));

		a.findViewById(R.id.order_content_item_contact_parent).performClick();
		// getNextStartedActivity removes the intent it returns, so each intent is read right after
		// its own click; reading them out of order would pair a click with the wrong intent.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-880-6666", dial.getDataString());
		a.findViewById(R.id.btn_go_pingjia).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(PingLunCarActivity.class.getName(), review.getComponent().getClassName());
		// The review screen receives 1003 and the invoice screen receives 5003, so the two buttons
		// pass different ids from the same order.
		assertEquals("1003", review.getStringExtra("id"));
		a.findViewById(R.id.btn_upload_fapiao).performClick();
		Intent invoice = shadowOf(a).getNextStartedActivity();
		assertEquals(UploadFapiaoActivity.class.getName(), invoice.getComponent().getClassName());
		assertEquals("5003", invoice.getStringExtra("id"));
	}

	/**
	 * Casts without checking, so the id must name a TextView in the detail layout.
	 */
	private static String text(CompleteOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
