/*
 * Loads the signed-in user's trade list from the special server and checks how each row is shown:
 * the trade's title, its order number with time, and its payment method.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class MyPaymentListActivityTest {
	@Test
	public void listsTheUsersTrades() throws Exception {
		// Login comes after start and before the activity is built, so the first request already
		// carries the user.
		SpecialServer.start();
		SpecialServer.login();
		ListView list = (ListView) Robolectric.setupActivity(MyPaymentListActivity.class).findViewById(R.id.list_message_center);
		// The list has a header, so the wrapped adapter's count of 2 is the count of trades only.
		Await.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		// Lays out the rows so getChildAt can reach them; child 0 is then the header and trades
		// start at child 1.
		shadowOf(list).populateItems();
		assertEquals("退款:特价车押金退款500元", ((TextView) list.getChildAt(1).findViewById(R.id.text_1)).getText().toString());
		// The order number and time share one text view, separated by four spaces.
		assertEquals("订单号：S201509140001    交易时间:2015-09-14 15:40", ((TextView) list.getChildAt(2).findViewById(R.id.text_2)).getText().toString());
		assertEquals("支付方式:支付宝", ((TextView) list.getChildAt(2).findViewById(R.id.text_3)).getText().toString());
	}
}
