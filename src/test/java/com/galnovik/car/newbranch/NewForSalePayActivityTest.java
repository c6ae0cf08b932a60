/*
 * Drives the deposit payment screen for special car 20 through both pay channels. setUp logs in,
 * sets the clock and waits until the price field is filled, which marks the screen's data as
 * loaded; every test starts from that state. Alipay payments go through payAlipay, which clears
 * the shared Result.sResult first and waits for it to be set again, so each wait sees only its own
 * payment. The status returned decides the toast and whether the screen finishes.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.pay.Result;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewForSalePayActivityTest {
	private NewForSalePayActivity activity;

	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		SpecialServer.clock(3, 12, 0, 0);
		Intent i = new Intent().putExtra("sp_id", "20").putExtra("car_id", "1001");
		activity = Robolectric.buildActivity(NewForSalePayActivity.class, i).setup().get();
		// textview4 shows the price; non-empty text means the page's data has arrived.
		Await.until(() -> activity.textview4.getText().length() > 0);
	}

	/** Pays with Alipay, its stand-in answering with this status (null: its own unpaid answer). */
	private void payAlipay(String status) {
		if (status != null) {
			// The status goes between the braces of a result string in the
			// resultStatus={...};memo={};result={} form.
			PayTask.answerNextPay("resultStatus={" + status + "};memo={};result={}");
		}
		// Reset first, because a value left by an earlier payment would end the wait at once.
		Result.sResult = null;
		activity.findViewById(R.id.pay_img_fir_parent).performClick();
		Await.until(() -> Result.sResult != null);
	}

	@Test
	public void signsUpAndPaysTheDeposit() throws Exception {
		assertEquals("大众 速腾 2026款 2.0L 手动舒适型", activity.textview1.getText().toString());
		assertEquals("500元", activity.textview4.getText().toString());
		// Opening the page has already signed the user up: the server's order list holds special
		// car 20.
		assertTrue(SpecialServer.get("/api.php/Api/YaoSpecialCar/SpecialCarOrderList?userid=1&token=seed-token-1").contains("\"id\":\"20\""));

		payAlipay(null);
		assertNull("a cancelled payment is silent", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// A ticket paid before by WeChat left the flag at ticket; this payment is a deposit.
		FragmentTabhostMainActivity.menpiaoOrDingJin = 1;
		activity.findViewById(R.id.choose_weixin).performClick();
		activity.findViewById(R.id.pay_img_fir_parent).performClick();
		// The WeChat screen is started from the application context, so the application's shadow
		// is the one to query.
		Await.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		assertEquals("com.galnovik.car.wxapi.WXPayEntryActivity",
				shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The WeChat payment moves the flag from 1 to 2, the value for a deposit.
		assertEquals(2, FragmentTabhostMainActivity.menpiaoOrDingJin);

		// Switch back to Alipay, since the WeChat choice is still selected.
		activity.findViewById(R.id.choose_alipay).performClick();
		// 9000 is the success status, which shows the toast and closes the screen.
		payAlipay("9000");
		assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alipayResultCodes() {
		String[][] codes = {{"4000", "订单支付失败"}, {"6002", "网络连接出错"}, {"8000", "正在处理中"}};
		// None of these statuses closes the screen, so the same activity serves each round.
		for (String[] c : codes) {
			payAlipay(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
	}
}
