/*
 * Opens a special car's detail screen with its car id, special car id and the isover and isbegin
 * flags, against the special server's clock. It checks the join count, end time and price shown,
 * and that the join button sends a signed-out user to login and a signed-in user to payment. Ended
 * or not-yet-started cars get a button text that cannot be joined.
 */
package com.galnovik.car.newbranch;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewForSaleDetailActivityTest {
	@Before
	public void setUp() throws Exception {
		// The clock is fixed at Wednesday 12:00 for every test, inside the week of special car 20.
		SpecialServer.start();
		SpecialServer.clock(3, 12, 0, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The flags come from the intent, so the caller picks ended or coming, not the server.
	 */
	private static Activity open(String spId, boolean isover, boolean isbegin) {
		Intent i = new Intent().putExtra("car_id", "1001").putExtra("special_car_id", spId).putExtra("isover", isover)
				.putExtra("isbegin", isbegin);
		Activity a = Robolectric.buildActivity(NewForSaleDetailActivity.class, i).setup().get();
		// The null check keeps the wait from throwing while the count view is not found; the wait
		// ends once the count text is filled.
		Await.until(() -> a.findViewById(R.id.detail_man_num) != null && text(a, R.id.detail_man_num).length() > 0);
		return a;
	}

	@Test
	public void showsTheCarJoinsAndShares() {
		Activity a = open("20", false, false);
		assertEquals("参与人数:36人", text(a, R.id.detail_man_num));
		// The end time is checked by pattern because its date depends on the week the clock is set
		// in.
		assertTrue(text(a, R.id.detail_time).matches("活动结束时间:\\d{4}-\\d\\d-\\d\\d 20:00"));
		assertEquals("市场价13.2万", text(a, R.id.yprice));
		assertEquals("参加活动", text(a, R.id.buy_now_detail_config_btn));

		a.findViewById(R.id.buy_now_detail_config_btn).performClick();
		// With no login, the join button starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logging in after the screen is open is enough; the next click reads the new login state.
		SpecialServer.login();
		a.findViewById(R.id.buy_now_detail_config_btn).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(NewForSalePayActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen gets the special car id under "sp_id" and the car id under "car_id".
		assertEquals("20", pay.getStringExtra("sp_id"));
		assertEquals("1001", pay.getStringExtra("car_id"));

		// tapShown comes from CheMoMeiTuActivityTest; the share button must then leave a dialog
		// showing.
		tapShown(a.findViewById(R.id.btn_top_bar_share));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void endedAndComingCarsCannotBeJoined() {
		Activity ended = open("20", true, false);
		assertEquals("活动已结束", text(ended, R.id.buy_now_detail_config_btn));
		// The ended button shows its text and is made unclickable.
		assertFalse(ended.findViewById(R.id.buy_now_detail_config_btn).isClickable());
		Activity coming = open("21", true, true);
		assertEquals("活动未开始", text(coming, R.id.buy_now_detail_config_btn));
		// Special car 21 has no joins yet, so its count reads 0.
		assertEquals("参与人数:0人", text(coming, R.id.detail_man_num));
	}
}
