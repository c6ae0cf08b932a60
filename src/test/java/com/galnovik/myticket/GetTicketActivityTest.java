/*
 * Covers the ticket screen for a car show. The screen loads the show by id, shows its price, and
 * then either claims a free ticket or pays for a priced one. open builds the screen, waits for the
 * loading panel to close and returns the price text; nextStarted pops the next started intent. The
 * tests rely on shared static state: Result.sResult is cleared before each payment so its change
 * can be awaited, PayTask.answerNextPay queues the next payment answer, and
 * FragmentTabhostMainActivity.menpiaoOrDingJin is set before the WeChat route.
 */
package com.galnovik.myticket;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.pay.Result;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GetTicketActivityTest {
	/**
	 * Replaced on every call to open, so nextStarted and the assertions always act on the latest
	 * screen.
	 */
	private GetTicketActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
	}

	private String open(int showId) {
		activity = Robolectric.buildActivity(GetTicketActivity.class,
				new Intent().putExtra("id", showId)).setup().get();
		// The loading panel being gone means the show request has answered.
		Await.until(() -> activity.findViewById(R.id.loading_prompt_linear).getVisibility() == View.GONE);
		return ((TextView) activity.findViewById(R.id.get_ticket_details_pay)).getText().toString();
	}

	private String nextStarted() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, so a test can assert that no navigation happened.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void claimsAFreeTicket() {
		assertEquals("0元", open(1));
		assertEquals("2026武汉国际车展", ((TextView) activity.findViewById(R.id.get_ticket_details_title)).getText().toString());
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals("门票领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyTicketActivity.class.getName(), nextStarted());

		// Opening show 1 again for the same user: the second claim is refused with a toast and the
		// screen stays open.
		open(1);
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> "您已领取过该车展门票".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void alipayCountsOnlyAPaidAnswer() {
		assertEquals("30.00元", open(2));
		// Cleared first so that the wait below fires only on this payment's answer.
		Result.sResult = null;
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> Result.sResult != null);
		// With no answer queued, the payment result contains 6001, and the screen neither finishes
		// nor opens another screen.
		assertTrue(Result.sResult.contains("6001"));
		assertFalse(activity.isFinishing());
		assertEquals(null, nextStarted());

		// Queues a result with status 9000 for the next payment; the screen accepts it, finishes
		// and opens the ticket list.
		PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals(MyTicketActivity.class.getName(), nextStarted());
	}

	@Test
	public void weChatPayGoesToTheWeChatStandIn() {
		open(2);
		activity.findViewById(R.id.choose_weixin).performClick();
		assertEquals(R.drawable.pay_btn_select,
				shadowOf(((ImageView) activity.findViewById(R.id.img_weixin)).getBackground()).getCreatedFromResId());
		// Set to 2 before paying; the assertion below shows that this route leaves it at 1.
		FragmentTabhostMainActivity.menpiaoOrDingJin = 2;
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent wx = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.galnovik.car.wxapi.WXPayEntryActivity", wx.getComponent().getClassName());
		// The started intent carries -2 as its error code, and the screen stays open.
		assertEquals(-2, wx.getIntExtra("_wxapi_baseresp_errcode", 0));
		assertEquals(1, FragmentTabhostMainActivity.menpiaoOrDingJin);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loggedOutSeesTheCostLogsInFirstAndUnknownShowsTheEmptyView() {
		// Clearing the account info logs the user out. The price still loads, but paying opens the
		// login screen instead of starting a payment.
		BaseBtApp.getInstance().accountManager.CancelAPPInfo();
		assertEquals("30.00元", open(2));
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());
		// logged in, the same screen buys the paid ticket
		login(1, "seed-token-1");
		// After logging in, the same screen starts a payment on the next click without being
		// reopened.
		Result.sResult = null;
		activity.findViewById(R.id.get_ticket_details_paybutton).performClick();
		Await.until(() -> Result.sResult != null);
		assertFalse(activity.isFinishing());

		// An unknown show id produces an error toast and the empty panel instead of details.
		open(99);
		assertEquals("车展不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
	}
}
