/*
 * Pays order 1001 for 2000 from the pay-details screen. After the server is started and the seed
 * user logged in, a pay click must close the screen with the "用户中途取消" toast. The server's order
 * list for that user's id and token must then hold the price "2000".
 */
package com.galnovik.car.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.SpecialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayDetailsActivityTest {
	@Test
	public void paysAnOrderWithAlipay() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		Intent i = new Intent().putExtra(PayDetailsActivity.TAG_ID, "1001").putExtra("pay", 2000);
		PayDetailsActivity activity = Robolectric.buildActivity(PayDetailsActivity.class, i).setup().get();
		activity.findViewById(R.id.pay_details_btn).performClick();
		// The flow is over only once the activity finishes, so the wait is on isFinishing before
		// the toast and server are checked.
		Await.until(activity::isFinishing);
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertTrue(SpecialServer.get("/api.php/Api/Pay/OrderList?userid=1&token=seed-token-1").contains("\"price\":\"2000\""));
	}
}
