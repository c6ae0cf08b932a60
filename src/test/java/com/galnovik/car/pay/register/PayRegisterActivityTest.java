/*
 * Tests the sign-up screen for a car model. setUp starts the stub server and logs in. signUp opens
 * model 1001, waits for its name, clicks sign-up and returns the Intent that click starts;
 * PayActivityTest and WXPayEntryActivityTest use it to reach the deposit screen. The tests check
 * the shown model details, that Intent's extras, and the empty view for an unknown id.
 */
package com.galnovik.car.pay.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.SpecialServer;
import com.galnovik.car.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayRegisterActivityTest {
	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
	}

	/** Signs up for model 1001 as the user does and returns the Intent that opens the deposit screen. */
	public static Intent signUp() {
		PayRegisterActivity a = Robolectric.buildActivity(PayRegisterActivity.class, new Intent().putExtra("id", "1001")).setup().get();
		// Waiting for a non-empty name before the click ensures the model has loaded when sign-up
		// is pressed.
		Await.until(() -> ((TextView) a.findViewById(R.id.pay_register_item_name)).length() > 0);
		a.findViewById(R.id.pay_register_item_btn).performClick();
		// peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity on the next
		// line can still return it.
		Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void signsUpForACar() {
		PayRegisterActivity a = Robolectric.buildActivity(PayRegisterActivity.class, new Intent().putExtra("id", "1001")).setup().get();
		TextView name = (TextView) a.findViewById(R.id.pay_register_item_name);
		Await.until(() -> name.length() > 0);
		assertEquals("大众 速腾", name.getText().toString());
		assertEquals("2026款 2.0L 手动舒适型", ((TextView) a.findViewById(R.id.pay_register_item_type)).getText().toString());
		assertEquals("指导价：13.2万", ((TextView) a.findViewById(R.id.pay_register_item_price)).getText().toString());

		// signUp builds its own activity; the one above only served to check the shown details.
		Intent pay = signUp();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The order id must start with "BM", as PayActivityTest also checks on the deposit screen.
		assertTrue(pay.getStringExtra("orderid").startsWith("BM"));
		assertEquals("1000", pay.getStringExtra("pay"));
		assertEquals("2026款 2.0L 手动舒适型", pay.getStringExtra("subtilte"));
		// The deposit screen is opened with TAG_IS_FROM_ORDER set to true.
		assertTrue(pay.getBooleanExtra(PayActivity.TAG_IS_FROM_ORDER, false));
	}

	@Test
	public void unknownCarShowsTheEmptyView() {
		// For id 9 the screen gives the "车型不存在" toast, and the test waits for that toast before
		// checking that the empty prompt is visible.
		PayRegisterActivity a = Robolectric.buildActivity(PayRegisterActivity.class, new Intent().putExtra("id", "9")).setup().get();
		Await.until(() -> "车型不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
	}
}
