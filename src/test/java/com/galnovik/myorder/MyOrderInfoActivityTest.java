/*
 * Exercises the order-info screen reached from the order list. An order's steps appear as list
 * rows, each with a title colour, a dot drawable and a pay button, and the screen can start
 * payment or cancel the order. setUp opens the list once per test and keeps its controller, so a
 * test can pause and resume it to reload the list after cancelling. Cancelling goes through a
 * confirmation dialog and ends in a toast and an app broadcast. The second test cancels both the
 * paid and the unpaid order, then checks the refund icons on the reloaded list and the longer step
 * list.
 */
package com.galnovik.myorder;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.myorder.MyOrderActivityTest.icon;
import static com.galnovik.myorder.MyOrderActivityTest.row;
import static com.galnovik.myorder.MyOrderActivityTest.tap;
import static com.galnovik.myorder.MyOrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderInfoActivityTest {
	/**
	 * Kept as a controller rather than a bare activity so that a test can pause and resume the
	 * list.
	 */
	private ActivityController<MyOrderActivity> orders;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
		orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
		list = orders.get().findViewById(R.id.XListView_MyOrder);
		// The tests tap data rows 0 and 1, so the list must have laid out row 1 before any test
		// starts.
		Await.until(() -> row(list, 1) != null);
	}

	@Test
	public void stepsOfAnUnpaidOrderLeadToPayAndCancel() {
		MyOrderInfoActivity a = Robolectric.buildActivity(MyOrderInfoActivity.class, tap(orders.get(), list, 1)).setup().get();
		ListView steps = a.findViewById(R.id.listView_MyOrderInfo);
		// The step rows load after setup; row 1 being laid out covers both steps asserted below.
		Await.until(() -> row(steps, 1) != null);
		assertEquals("单号：BM20261201001", ((TextView) a.findViewById(R.id.textview_MyOrderInfo_ordercode)).getText().toString());
		// A completed step has the green title, the filled dot and no pay button. The pending
		// deposit step has a grey title, the other dot and a visible pay button.
		assertStep(row(steps, 0), "提交报名", "#0ECD71", R.drawable.oval_myoeder_info_shape_p, View.GONE);
		assertStep(row(steps, 1), "支付订金", "#E7E6DD", R.drawable.oval_myoeder_info_shape_n, View.VISIBLE);

		row(steps, 1).findViewById(R.id.button_MyOrderInfo_item_pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The pay intent carries the order's ids, subtitle and amount, with the from-order flag
		// set and the animation flag cleared; the defaults are chosen so that a missing flag
		// fails.
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5001", pay.getStringExtra("id"));
		assertEquals("BM20261201001", pay.getStringExtra("orderid"));
		assertEquals("2026款 2.0L 手动舒适型", pay.getStringExtra("subtilte"));
		assertEquals("1000", pay.getStringExtra("pay"));
		assertEquals("1001", pay.getStringExtra("carid"));
		assertTrue(pay.getBooleanExtra(PayActivity.TAG_IS_FROM_ORDER, false));
		assertFalse(pay.getBooleanExtra(PayActivity.TAG_IS_ANIM, true));

		a.findViewById(R.id.btn_tuikuan).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确认要取消订单吗？", ((TextView) confirm.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		// Submitting sends the cancel request. The activity finishes only after the server
		// answers, so isFinishing is polled before the toast is read.
		confirm.findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(a::isFinishing);
		assertEquals("申请取消订单成功", ShadowToast.getTextOfLatestToast());
		// The last broadcast sent from the application must carry the order action string.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.galnovik.car.MYORDER_ACTION", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void cancelledOrdersShowRefundIconsAndSteps() {
		// Cancels row 0, whose deposit is paid, and waits for its toast before cancelling row 1,
		// which is unpaid. The second wait counts toasts, because both cancellations show the same
		// text.
		Robolectric.buildActivity(MyOrderInfoActivity.class, tap(orders.get(), list, 0)).setup().get().findViewById(R.id.btn_tuikuan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> "申请取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(MyOrderInfoActivity.class, tap(orders.get(), list, 1)).setup().get().findViewById(R.id.btn_tuikuan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> ShadowToast.shownToastCount() == 2);

		// Back on the list: the paid deposit is being refunded, the unpaid order is closed as refunded.
		orders.pause().resume();
		// The list is looked up again after the resume and polled until row 1 shows the refunded
		// icon, which proves the reload has bound new data.
		ListView reloaded = orders.get().findViewById(R.id.XListView_MyOrder);
		Await.until(() -> row(reloaded, 1) != null && icon(row(reloaded, 1)) == R.drawable.yi_tuikuan_icon);
		assertEquals(R.drawable.tuikuan_zhong, icon(row(reloaded, 0)));

		MyOrderInfoActivity a = Robolectric.buildActivity(MyOrderInfoActivity.class, tap(orders.get(), reloaded, 0)).setup().get();
		// Once the deposit is being refunded, the cancel button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_tuikuan).getVisibility());
		ListView steps = a.findViewById(R.id.listView_MyOrderInfo);
		// The adapter count includes the headers. Waiting for headers plus five means the longer
		// step list has loaded, not only the first layout.
		Await.until(() -> steps.getAdapter().getCount() == steps.getHeaderViewsCount() + 5);
		assertStep(row(steps, 1), "支付订金", "#0ECD71", R.drawable.oval_myoeder_info_shape_p, View.GONE);
		// Steps 3 and 4 may be below the screen; selecting the last one scrolls both into view.
		steps.setSelection(steps.getHeaderViewsCount() + 4);
		Await.until(() -> row(steps, 4) != null);
		assertStep(row(steps, 3), "申请退款", "#0ECD71", R.drawable.oval_myoeder_info_shape_p, View.GONE);
		assertStep(row(steps, 4), "退款完成", "#E7E6DD", R.drawable.oval_myoeder_info_shape_n, View.GONE);
		// The last step's connector line is transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(steps, 4).findViewById(R.id.view_thread).getBackground()).getColor());
	}

	/** On a short screen the steps scroll, and the last step's row is reused for an earlier one on the way back. */
	@Test
	@Config(qualifiers = "w320dp-h320dp")
	public void stepsScrolledBackKeepTheirConnectorLine() {
		// On a 320dp-square screen the steps overflow. The test scrolls 40 pixels at a time to the
		// end and then back to the top, so row views get reused. Every visible row must then have
		// the grey connector, meaning no row keeps the transparent line set for the last step.
		MyOrderInfoActivity a = Robolectric.buildActivity(MyOrderInfoActivity.class, tap(orders.get(), list, 1)).setup().get();
		ListView steps = a.findViewById(R.id.listView_MyOrderInfo);
		Await.until(() -> row(steps, 0) != null);
		while (steps.getLastVisiblePosition() < steps.getCount() - 1) {
			steps.scrollListBy(40);
		}
		while (steps.getFirstVisiblePosition() > 0) {
			steps.scrollListBy(-40);
		}
		// While the first visible position is 0, the children after the headers are data rows 0
		// upwards, and these are the rows checked.
		for (int i = 0; i < steps.getChildCount() - steps.getHeaderViewsCount(); i++) {
			assertEquals(Color.parseColor("#E7E6DD"), ((ColorDrawable) row(steps, i).findViewById(R.id.view_thread).getBackground()).getColor());
		}
	}

	/**
	 * Checks one step row: the title text, the title colour parsed from a hex string, the dot
	 * drawable's resource, and the pay button's visibility as View.GONE or View.VISIBLE.
	 */
	private static void assertStep(View row, String title, String color, int dot, int pay) {
		assertEquals(title, text(row, R.id.textview_MyOrderInfo_item_title));
		assertEquals(Color.parseColor(color), ((TextView) row.findViewById(R.id.textview_MyOrderInfo_item_title)).getCurrentTextColor());
		assertEquals(dot, shadowOf(((ImageView) row.findViewById(R.id.Imageview_item_myorderInfo_dot)).getDrawable()).getCreatedFromResId());
		assertEquals(pay, row.findViewById(R.id.button_MyOrderInfo_item_pay).getVisibility());
	}
}
