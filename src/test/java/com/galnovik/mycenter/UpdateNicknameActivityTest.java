/*
 * Tests editing the nickname: the screen opens with the account's nickname, trims the input,
 * refuses a blank one, and sends the change to StubServer before finishing. loginAgain is
 * package-visible and used by the other tests here: it logs in as the seed user so the account is
 * refilled from what the server stored, which shows a change reached the server and not only the
 * local account.
 */
package com.galnovik.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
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
public class UpdateNicknameActivityTest {
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		account = BaseBtApp.getInstance().accountManager;
		account.setUserid(1);
		account.setToken("seed-token-1");
		account.setNickname("小明");
	}

	/** Logs in as the seed user, which stores the profile the server keeps. */
	static void loginAgain() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_login_username)).setText("demo");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		// A successful login finishes the activity, so waiting on isFinishing waits for the
		// server's reply.
		Await.until(() -> login.isFinishing());
	}

	@Test
	public void savesTheNicknameOnTheServer() {
		UpdateNicknameActivity activity = Robolectric.setupActivity(UpdateNicknameActivity.class);
		EditText field = (EditText) activity.findViewById(R.id.editText_updatenickname);
		assertEquals("小明", field.getText().toString());
		// Surrounding spaces are trimmed, so " 大明 " is saved as 大明.
		field.setText(" 大明 ");
		activity.findViewById(R.id.btn_top_bar_baocun).performClick();
		Await.until(() -> activity.isFinishing());
		assertEquals("大明", account.getNickname());
		// Blanking the local value first means the nickname seen after login can only have come
		// from the server.
		account.setNickname("");
		loginAgain();
		assertEquals("大明", account.getNickname());
	}

	@Test
	public void blankNameIsRefusedAndAServerRefusalKeepsTheScreen() {
		UpdateNicknameActivity activity = Robolectric.setupActivity(UpdateNicknameActivity.class);
		EditText field = (EditText) activity.findViewById(R.id.editText_updatenickname);
		// Spaces alone count as empty, and the toast shows at once without waiting on a reply.
		field.setText("  ");
		activity.findViewById(R.id.btn_top_bar_baocun).performClick();
		assertEquals("修改昵称不能为空", ShadowToast.getTextOfLatestToast());

		account.setToken("expired");
		field.setText("大明");
		activity.findViewById(R.id.btn_top_bar_baocun).performClick();
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused request leaves the screen open and the local nickname unchanged.
		assertFalse(activity.isFinishing());
		assertEquals("小明", account.getNickname());
	}
}
