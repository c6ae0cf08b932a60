/*
 * Tests registration against StubServer: requesting an SMS code, the countdown on the code button,
 * field checks in their order, server refusals and the protocol link. Each test uses its own phone
 * number, so a registration in one test cannot make another test's number taken. A successful
 * registration finishes with RESULT_OK and leaves the new account's phone, id and token in the
 * app's AccountManager.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.register.NetworkingProtocolActivity;
import com.galnovik.car.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivityTest {
	private NewRegisterActivity activity;
	private Button codeButton;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.setupActivity(NewRegisterActivity.class);
		codeButton = (Button) activity.findViewById(R.id.button_register_checkcode);
	}

	/**
	 * Sets all three fields on every call; an empty string clears a value left by the previous
	 * call.
	 */
	private void fill(String phone, String code, String password) {
		((EditText) activity.findViewById(R.id.edit_register_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.edit_register_checkcode)).setText(code);
		((EditText) activity.findViewById(R.id.edit_password)).setText(password);
	}

	@Test
	public void registersWithTheSmsCodeAndLogsIn() throws Exception {
		fill("13900000011", "", "");
		codeButton.performClick();
		// While counting down, the button is disabled and its text ends with the retry suffix.
		Await.until(() -> !codeButton.isEnabled() && codeButton.getText().toString().endsWith(")重新获取"));
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());

		// StubServer.smsCode gives the code sent to that phone, so the correct code is entered.
		fill("13900000011", StubServer.smsCode("13900000011"), "pass1");
		activity.findViewById(R.id.btn_register_submit).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000011", BaseBtApp.getInstance().accountManager.getPhone());
		assertTrue(BaseBtApp.getInstance().accountManager.getUserid() > 2);
		assertFalse(BaseBtApp.getInstance().accountManager.getToken().isEmpty());
	}

	private int secondsLeft() {
		String text = codeButton.getText().toString();
		// Reads the number between the first character and the closing parenthesis: one leading
		// character, then 58, then ')' gives 58.
		return Integer.parseInt(text.substring(1, text.indexOf(')')));
	}

	/** A2 rule: a second tap before the first code arrives still counts down once a second. */
	@Test
	public void twoQuickTapsCountDownOnceASecond() throws Exception {
		fill("13900000013", "", "");
		codeButton.performClick();
		codeButton.performClick();
		// Both taps are answered with a toast before the countdown is measured.
		Await.until(() -> ShadowToast.shownToastCount() == 2 && codeButton.getText().toString().endsWith(")重新获取"));
		int before = secondsLeft();
		Thread.sleep(3000);
		Await.until(() -> true);
		// Over about 3 s one countdown drops about 3. The bound of 4 allows timing slack, while
		// two timers would drop about 6.
		assertTrue(before - secondsLeft() <= 4);
	}

	@Test
	public void checksFieldsInOrderAndShowsServerRefusals() {
		// Each case breaks one field in check order: an empty phone, a 10-digit phone, an empty
		// code, a blank password and a 3-character password.
		String[][] cases = {{"", "1", "pass1", "手机号码不能为空"}, {"1390000001", "1", "pass1", "手机号码长度不正确"},
				{"13900000012", "", "pass1", "验证码不能为空"}, {"13900000012", "1", " ", "请输入用户密码"},
				{"13900000012", "1", "abc", "密码长度最低为4位"}};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			activity.findViewById(R.id.btn_register_submit).performClick();
			// The toast is checked right after the click, with no wait, because these checks come
			// before any request.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Valid fields but a wrong code: the server refuses, and the screen stays open.
		fill("13900000012", "000000", "pass1");
		activity.findViewById(R.id.btn_register_submit).performClick();
		Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// An already registered number is refused at the code request, which leaves the button
		// enabled with its first text.
		fill("13800000001", "", "");
		codeButton.performClick();
		Await.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(codeButton.isEnabled());
		assertEquals("获取验证码", codeButton.getText().toString());

		activity.findViewById(R.id.btn_register_xieyi).performClick();
		assertEquals(NetworkingProtocolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
