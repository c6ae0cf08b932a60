/*
 * setUp readies the stub server and creates a fresh LoginActivity, and submit fills both fields
 * and clicks the submit button. The tests cover a successful login and the account it stores, the
 * order of the field checks, a server refusal, a missing network, and the forgot-password and
 * register links.
 */
package com.galnovik.basic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.register.FindPassWordActivity;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.NewRegisterActivity;
import com.galnovik.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The activity is created only after start and reset, so its requests always reach a
		// running server that has been reset.
		StubServer.reset();
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	private void submit(String username, String password) {
		((EditText) activity.findViewById(R.id.edit_login_username)).setText(username);
		((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
		activity.findViewById(R.id.btn_login_submit).performClick();
	}

	@Test
	public void loginStoresTheAccountAndCloses() {
		// The stored username is the bare name, so surrounding spaces are expected to be trimmed
		// before sending.
		submit(" demo ", "123456");
		Await.until(() -> activity.isFinishing());
		AccountManager account = BaseBtApp.getInstance().accountManager;
		assertEquals("demo", account.getUsername());
		assertEquals(1, account.getUserid());
		assertEquals("小明", account.getNickname());
		assertEquals("13800000001", account.getPhone());
		// The three notification switches from the login reply are expected as message on, likes
		// on and comment off.
		assertFalse(account.getToken().isEmpty());
		assertTrue(account.isMessage_OnOff() && account.isLikes_OnOff() && !account.isComment_OnOff());
	}

	@Test
	public void checksFieldsInOrderAndShowsTheServerRefusal() {
		// Toasts are read with no wait, so an empty username, then an empty password, must each be
		// rejected synchronously before any request.
		submit(" ", "");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		submit("demo", " ");
		assertEquals("请输入用户密码", ShadowToast.getTextOfLatestToast());
		submit("demo", "wrong");
		Await.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// An id of -1 shows that the refused login stored no user.
		assertEquals(-1, BaseBtApp.getInstance().accountManager.getUserid());

		// With no active network, the toast appears without waiting, so the activity refuses
		// before sending anything.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit("demo", "123456");
		assertEquals("当前网络不通畅", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void opensForgotPasswordAndRegisterForResult() {
		activity.findViewById(R.id.btn_login_mima).performClick();
		assertEquals(FindPassWordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_login_register).performClick();
		Intent register = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(NewRegisterActivity.class.getName(), register.getComponent().getClassName());
		// A cancelled registration leaves login open; only RESULT_OK finishes it.
		shadowOf(activity).receiveResult(register, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(register, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}
}
