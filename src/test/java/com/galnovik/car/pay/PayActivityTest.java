/*
 * Drives the deposit screen. setUp starts the stub server, logs in, and builds PayActivity from
 * the Intent that PayRegisterActivityTest.signUp returns. payAlipay may queue an Alipay status,
 * then clears Result.sResult, clicks pay and waits until a result is set. paid() runs setUp and
 * payAlipay on a fresh instance to give other tests the Intent a paid deposit starts. The tests
 * check the shown deposit, the toast for each status, the WeChat branch and the phone-length
 * check.
 */
package com.galnovik.car.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.SpecialServer;
import com.galnovik.car.order.OrderActivity;
import com.galnovik.car.pay.register.PayRegisterActivityTest;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	/**
	 * Built anew in setUp for each test, and on a separate instance by paid().
	 */
	private PayActivity activity;

	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		activity = Robolectric.buildActivity(PayActivity.class, PayRegisterActivityTest.signUp()).setup().get();
	}

	/** Pays by Alipay, its stand-in answering with this status (null: its own unpaid answer). */
	public static void payAlipay(PayActivity activity, String status) {
		if (status != null) {
			// The status is wrapped as resultStatus={…};memo={};result={} before it goes to
			// PayTask.answerNextPay. With null, nothing is queued.
			PayTask.answerNextPay("resultStatus={" + status + "};memo={};result={}");
		}
		// Cleared before the click, so the wait below can only end on this payment's result and
		// not on one left from an earlier call.
		Result.sResult = null;
		activity.findViewById(R.id.pay_img_fir_parent).performClick();
		Await.until(() -> Result.sResult != null);
	}

	/** The Intent a paid deposit opens. */
	public static Intent paid() throws Exception {
		// paid() is static and runs outside JUnit's lifecycle, so it makes its own instance and
		// calls setUp by hand.
		PayActivityTest t = new PayActivityTest();
		t.setUp();
		payAlipay(t.activity, "9000");
		return shadowOf(t.activity).getNextStartedActivity();
	}

	@Test
	public void paysTheDeposit() {
		// The dialog is expected to be showing as soon as setup returns, with no wait.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("订金：1000元", ((TextView) activity.findViewById(R.id.order_item_text_title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.order_item_text_orderid)).getText().toString().startsWith("订单号：BM"));

		payAlipay(activity, null);
		// With nothing queued, the payment must end without any toast.
		assertNull("a cancelled payment is silent", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.choose_weixin).performClick();
		activity.findViewById(R.id.pay_img_fir_parent).performClick();
		// Choosing WeChat starts another activity instead of setting Result.sResult, so the wait
		// is on the started Intent.
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("com.galnovik.car.wxapi.WXPayEntryActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The WeChat path leaves menpiaoOrDingJin at 2. WXPayEntryActivityTest sets it to 1 to
		// take its ticket branch.
		assertEquals(2, FragmentTabhostMainActivity.menpiaoOrDingJin);

		activity.findViewById(R.id.choose_alipay).performClick();
		payAlipay(activity, "9000");
		assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("大众 速腾", order.getStringExtra("carName"));
		assertEquals("400-880-6666", order.getStringExtra("number"));

		// Clicking pay_img_sec_parent is expected to finish the activity.
		activity.findViewById(R.id.pay_img_sec_parent).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payResultCodesAndPhoneCheck() {
		// Each pair is an Alipay status and the toast it must give. None of these may start
		// another activity.
		String[][] codes = {{"4000", "订单支付失败"}, {"6002", "网络连接出错"}, {"8000", "正在处理中"}};
		for (String[] c : codes) {
			payAlipay(activity, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		((EditText) activity.findViewById(R.id.phone)).setText("13800");
		// The five-digit number "13800" fails the length check, so the toast appears and the
		// screen stays open.
		activity.findViewById(R.id.pay_money_btn).performClick();
		assertEquals("手机号码长度不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
