/*
 * Follows a paid deposit into the order screen. The Intent from PayActivityTest.paid() opens
 * OrderActivity, and the test checks its title and order number. It then checks what the contact,
 * share and pay clicks start. The pay Intent is built into PayActivity and paid, and the screen
 * must lead back to OrderActivity with the same order number. That order number, taken from the
 * first Intent, ties every step together.
 */
package com.galnovik.car.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.RecommendedAwardActivity;
import com.galnovik.car.pay.PayActivity;
import com.galnovik.car.pay.PayActivityTest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	@Test
	public void showsThePaidOrder() throws Exception {
		Intent paid = PayActivityTest.paid();
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class, paid).setup().get();
		assertEquals("大众 速腾", ((TextView) a.findViewById(R.id.order_item_text_title)).getText().toString());
		assertEquals(paid.getStringExtra("orderNum"), ((TextView) a.findViewById(R.id.order_content_item_num)).getText().toString());
		// Advances the main looper by 300 ms before checking the dialog, so the assertion relies
		// on the dialog being shown within that time.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.order_content_item_contact_parent).performClick();
		// getNextStartedActivity takes the Intent off the shadow's queue, so each later check sees
		// only what its own click started.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-880-6666", dial.getDataString());
		a.findViewById(R.id.order_content_item_share_parent).performClick();
		assertEquals(RecommendedAwardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.order_item_btn).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

		// 支付订金 shows this order with its deposit and pays it.
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// The tips text is awaited rather than read at once, so the deposit line may be filled in
		// after setup returns.
		TextView tips = p.findViewById(R.id.textview_top_tips);
		Await.until(() -> "支付订金1000元".equals(tips.getText().toString()));
		assertEquals("订单号：" + paid.getStringExtra("orderNum"), ((TextView) p.findViewById(R.id.order_item_text_orderid)).getText().toString());
		// Status "9000" is the one these tests pay with when they expect the "订单支付成功" toast and a
		// return to OrderActivity.
		PayActivityTest.payAlipay(p, "9000");
		assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
		Intent order = shadowOf(p).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(paid.getStringExtra("orderNum"), order.getStringExtra("orderNum"));
	}
}
