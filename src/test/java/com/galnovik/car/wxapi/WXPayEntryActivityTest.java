/*
 * Tests the WeChat pay result screen. setUp starts the stub server and logs in. payByWeChat signs
 * up, chooses WeChat on the deposit screen, clicks pay and builds WXPayEntryActivity from the
 * Intent that click starts; message reads the latest alert's text. First, a cancel closes the
 * screen and broadcasts nothing. Then an answer of 0 from WXAPIFactory.answerNextPay shows success
 * and broadcasts PAY_CHANGE. Last, the same Intent is replayed with menpiaoOrDingJin at 1, which
 * leads to the ticket list.
 */
package com.galnovik.car.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.SpecialServer;
import com.galnovik.car.pay.PayActivity;
import com.galnovik.car.pay.register.PayRegisterActivityTest;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.myorder.MyOrderInfoActivity;
import com.galnovik.myticket.MyTicketActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	/** Pays the deposit by WeChat and opens the pay result WeChat starts. */
	private WXPayEntryActivity payByWeChat() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, PayRegisterActivityTest.signUp()).setup().get();
		pay.findViewById(R.id.choose_weixin).performClick();
		pay.findViewById(R.id.pay_img_fir_parent).performClick();
		Await.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the Intent off the queue, so later checks on this
		// PayActivity do not see it again.
		return Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
	}

	private static String message() {
		// The text is read from the dialog's framework message view, android.R.id.message, not
		// from one of the app's layout ids.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
	}

	@Test
	public void showsTheResultAndTellsTheOrder() {
		WXPayEntryActivity cancelled = payByWeChat();
		assertEquals("支付结果：支付取消", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the button's work run before the activity is checked as
		// finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled.isFinishing());
		// The cancel must send no broadcast at all.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

		// Queued before payByWeChat, so this second payment gets answer 0, which the test expects
		// to show as success. The first run queued nothing and showed a cancel.
		WXAPIFactory.answerNextPay(0);
		WXPayEntryActivity deposit = payByWeChat();
		assertEquals("支付结果：支付成功", message());
		// The cancel sent nothing, so the first broadcast is the one from this success.
		assertEquals(MyOrderInfoActivity.PAY_CHANGE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// a paid ticket opens the ticket list instead
		FragmentTabhostMainActivity.menpiaoOrDingJin = 1;
		// The success Intent is reused, so menpiaoOrDingJin is the only difference from the
		// deposit run. The PayActivityTest WeChat path leaves that static at 2.
		WXPayEntryActivity ticket = Robolectric.buildActivity(WXPayEntryActivity.class, deposit.getIntent()).setup().get();
		assertEquals(MyTicketActivity.class.getName(), shadowOf(ticket).getNextStartedActivity().getComponent().getClassName());
	}
}
