/*
 * Drives RegisterActivity's form against the stub server. One test does a full sign-up: it checks
 * the username when focus leaves the field, asks for an SMS code, and submits with the code the
 * server issued. It then finds the name, phone, sex and token in the shared account manager. The
 * other test sweeps the local field checks, the server refusals, the code button's state after a
 * refused request and the link to the agreement page. setUp resets the stub server so codes and
 * accounts from one test don't reach the next.
 */
package com.galnovik.basic.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity activity;
	private Button codeButton;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		activity = Robolectric.setupActivity(RegisterActivity.class);
		codeButton = (Button) activity.findViewById(R.id.button_register_checkcode);
	}

	private EditText edit(int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Sets the five fields in a fixed order: username, password, password again, phone, code.
	 * values needs at least five entries. Any extra entry is ignored, such as the expected message
	 * at index 5 of the case rows.
	 */
	private void fill(String... values) {
		int[] ids = {R.id.edit_register_username, R.id.edit_register_password, R.id.edit_register_password_again,
				R.id.edit_register_phone, R.id.edit_register_checkcode};
		for (int i = 0; i < ids.length; i++) {
			edit(ids[i]).setText(values[i]);
		}
	}

	/**
	 * Focus enters the username field and then moves to the phone field. The callers then wait for
	 * the server's verdict on the name to arrive as a toast.
	 */
	private void leaveUsername(String name) {
		edit(R.id.edit_register_username).setText(name);
		edit(R.id.edit_register_username).requestFocus();
		edit(R.id.edit_register_phone).requestFocus();
	}

	@Test
	public void registersWithNameSexAndSmsCode() throws Exception {
		leaveUsername("wangwu");
		Await.until(() -> "用户名可以用".equals(ShadowToast.getTextOfLatestToast()));
		fill("wangwu", "pass1", "pass1", "13900000021", "");
		codeButton.performClick();
		Await.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.radiobutton_sex_women).performClick();
		// The second fill keeps the first four values and adds the code the stub server recorded
		// for that phone.
		fill("wangwu", "pass1", "pass1", "13900000021", StubServer.smsCode("13900000021"));
		activity.findViewById(R.id.btn_register_submit).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		AccountManager account = BaseBtApp.getInstance().accountManager;
		assertEquals("wangwu", account.getUsername());
		assertEquals("13900000021", account.getPhone());
		// Sex 2 follows from the women radio button clicked above.
		assertEquals(2, account.getSex());
		assertFalse(account.getToken().isEmpty());
	}

	@Test
	public void checksFieldsInOrderAndShowsServerRefusals() {
		// Each row holds five field values and the toast expected when they are submitted. Each
		// row breaks one field, in the order the activity checks them, so every toast also shows
		// that the earlier fields passed. A password of one space is refused by the second check.
		// A 10-digit phone hits the length check rather than the empty check.
		String[][] cases = {{"", "pass1", "pass1", "13900000022", "1", "请输入用户名"},
				{"zhao", " ", "pass1", "13900000022", "1", "请输入用户密码"},
				{"zhao", "pass1", "", "13900000022", "1", "密码长度最低为4位"},
				{"zhao", "pass1", "pass2", "13900000022", "1", "两次输入密码不一致"},
				{"zhao", "pass1", "pass1", "", "1", "手机号码不能为空"},
				{"zhao", "pass1", "pass1", "1390000002", "1", "手机号码长度不正确"},
				{"zhao", "pass1", "pass1", "13900000022", "", "验证码不能为空"}};
		for (String[] c : cases) {
			fill(c);
			activity.findViewById(R.id.btn_register_submit).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed code the stub server never issued passes every local check and is refused
		// by the server, so the activity stays open.
		fill("zhao", "pass1", "pass1", "13900000022", "000000");
		activity.findViewById(R.id.btn_register_submit).performClick();
		Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		leaveUsername("demo");
		Await.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

		// The stub server already has this phone registered. After the refusal, the code button
		// must be enabled again and show the default color of its text color list.
		edit(R.id.edit_register_phone).setText("13800000001");
		codeButton.performClick();
		Await.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(codeButton.isEnabled());
		assertEquals(activity.getResources().getColorStateList(R.drawable.button_textcolor_bg).getDefaultColor(),
				codeButton.getTextColors().getDefaultColor());

		// The agreement link opens NetworkingProtocolActivity, the screen tested in the file
		// above.
		activity.findViewById(R.id.btn_register_xieyi).performClick();
		assertEquals(NetworkingProtocolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
