/*
 * The reset steps are phone number, SMS code and new password, each on its own panel: input_one,
 * input_two and input_three. type sets an EditText, shows tells whether a panel is visible, and
 * toStepTwo submits a number and waits for the code panel. One test completes a reset and then
 * logs in with the new password; the other checks each step's local validation, the server
 * refusals and a missing network.
 */
package com.galnovik.basic.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordActivityTest {
	private FindPassWordActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.setupActivity(FindPassWordActivity.class);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private boolean shows(int panel) {
		return activity.findViewById(panel).getVisibility() == View.VISIBLE;
	}

	private void toStepTwo(String phone) {
		type(R.id.input_number, phone);
		activity.findViewById(R.id.put_verfication).performClick();
		// Waiting is needed because the server must accept the number before the second panel
		// appears.
		Await.until(() -> shows(R.id.input_two));
	}

	@Test
	public void resetsThePasswordInThreeSteps() throws Exception {
		toStepTwo("13800000002");
		assertFalse(shows(R.id.input_one));
		// The confirmation keeps the first three and last four digits of the number, with
		// asterisks between them.
		assertEquals("验证短信已经发送到138*****0002", ((TextView) activity.findViewById(R.id.vali_mes)).getText().toString());
		// The step-two label is expected to change to the active green once its panel shows.
		assertEquals(Color.parseColor("#9DDB85"), ((TextView) activity.findViewById(R.id.textView_two_step)).getCurrentTextColor());

		// smsCode returns the code the stub server issued for this number, so the test needs no
		// fixed value.
		type(R.id.input_phone_check_code, StubServer.smsCode("13800000002"));
		activity.findViewById(R.id.put_validity).performClick();
		Await.until(() -> shows(R.id.input_three));
		assertEquals(Color.parseColor("#9DDB85"), ((TextView) activity.findViewById(R.id.textView_three_step)).getCurrentTextColor());

		type(R.id.input_password, "newpw");
		type(R.id.again_number, "newpw");
		activity.findViewById(R.id.put_password).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// A fresh login with the new password shows the reset reached the server; the logged-in
		// account is expected to have user id 2.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_login_username)).setText("lisi");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("newpw");
		login.findViewById(R.id.btn_login_submit).performClick();
		Await.until(() -> login.isFinishing());
		assertEquals(2, BaseBtApp.getInstance().accountManager.getUserid());
	}

	@Test
	public void checksEachStepAndShowsServerRefusals() throws Exception {
		// An empty number and a ten-digit number are rejected locally, without waiting; a
		// valid-looking but unknown number reaches the server and is refused there.
		type(R.id.input_number, "");
		activity.findViewById(R.id.put_verfication).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.input_number, "1380000000");
		activity.findViewById(R.id.put_verfication).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(R.id.input_number, "13900000031");
		activity.findViewById(R.id.put_verfication).performClick();
		Await.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal, the first panel is still the one shown.
		assertTrue(shows(R.id.input_one));

		toStepTwo("13800000002");
		// An empty code field is rejected before any request.
		activity.findViewById(R.id.put_validity).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.input_phone_check_code, "000000");
		activity.findViewById(R.id.put_validity).performClick();
		Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(R.id.input_two));

		type(R.id.input_phone_check_code, StubServer.smsCode("13800000002"));
		activity.findViewById(R.id.put_validity).performClick();
		Await.until(() -> shows(R.id.input_three));
		// Each case is rejected locally, because its toast is read without waiting: three
		// characters fail the length check, and differing entries fail the match check.
		String[][] cases = {{"abc", "abc", "密码长度不正确"}, {"abcd", "abce", "2次密码不一致"}};
		for (String[] c : cases) {
			type(R.id.input_password, c[0]);
			type(R.id.again_number, c[1]);
			activity.findViewById(R.id.put_password).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// With both entries now abcd, the length and match checks pass, so only the missing
		// network stops the reset and the activity stays open.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(R.id.again_number, "abcd");
		activity.findViewById(R.id.put_password).performClick();
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
