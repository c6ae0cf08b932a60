/*
 * Tests saving the sex choice: save stores a starting value in the account, opens
 * UpdateSexActivity, taps a radio button if asked, saves and waits for the screen to finish. Each
 * test then zeroes the local value and logs in again, so the value read back shows what the server
 * stored.
 */
package com.galnovik.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateSexActivityTest {
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		account = BaseBtApp.getInstance().accountManager;
		account.setUserid(1);
		account.setToken("seed-token-1");
	}

	private UpdateSexActivity save(int sex, int tap) {
		account.setSex(sex);
		UpdateSexActivity activity = Robolectric.setupActivity(UpdateSexActivity.class);
		// A tap id of 0 means no tap, so the value stored beforehand is what gets saved.
		if (tap != 0) {
			activity.findViewById(tap).performClick();
		}
		activity.findViewById(R.id.btn_top_bar_baocun).performClick();
		Await.until(() -> activity.isFinishing());
		return activity;
	}

	@Test
	public void savesTheChosenSexOnTheServer() {
		UpdateSexActivity activity = save(1, R.id.radiobutton_update_sex_women);
		assertTrue(((RadioButton) activity.findViewById(R.id.radiobutton_update_sex_women)).isChecked());
		// Tapping women turns the stored 1 into 2.
		assertEquals(2, account.getSex());
		account.setSex(0);
		UpdateNicknameActivityTest.loginAgain();
		assertEquals(2, account.getSex());
	}

	@Test
	public void savingWithoutATapSendsTheStoredValue() {
		// Starting from 2 checks the women button and saves 2 unchanged.
		UpdateSexActivity activity = save(2, 0);
		assertTrue(((RadioButton) activity.findViewById(R.id.radiobutton_update_sex_women)).isChecked());
		account.setSex(0);
		UpdateNicknameActivityTest.loginAgain();
		assertEquals(2, account.getSex());
	}
}
