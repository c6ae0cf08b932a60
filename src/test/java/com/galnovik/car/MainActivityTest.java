/*
 * Checks the routing of the old home screen, MainActivity. Its city label starts from the account
 * manager's stored address, and four buttons each start a fixed activity. The call button dials
 * the stored service number and the scan button starts CaptureActivity for a result. The location
 * button opens AddressChooseActivity for a result; when that result returns, the label is
 * refreshed from the account manager.
 */
package com.galnovik.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.Zxing.CaptureActivity;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.add.AddressChooseActivity;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.show.ShowActivity;
import com.galnovik.chemomeitu.CheMoMeiTuActivity;
import com.galnovik.manager.AccountManager;
import com.galnovik.mycenter.MyCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void oldHomeRoutesItsButtons() {
		AccountManager account = BaseBtApp.getInstance().accountManager;
		// Set before the activity is built, since the call intent below is checked against this
		// number.
		account.setNumber("4008001234");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		TextView city = (TextView) activity.findViewById(R.id.main_top_item_city_text);
		assertEquals(account.getUserAdd(), city.getText().toString());

		Object[][] buttons = {{R.id.buy_now_btn, BuyNowListGuideActivity.class}, {R.id.car_show_btn, ShowActivity.class},
				{R.id.car_mycenter_btn, MyCenterActivity.class}, {R.id.car_chemo_btn, CheMoMeiTuActivity.class}};
		for (Object[] b : buttons) {
			activity.findViewById((Integer) b[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own entry.
			assertEquals(((Class<?>) b[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		activity.findViewById(R.id.car_rengong_btn).performClick();
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://4008001234", call.getDataString());

		activity.findViewById(R.id.main_top_item_sao_yi_sao).performClick();
		assertEquals(CaptureActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A city chosen in the city list shows in the top bar.
		activity.findViewById(R.id.main_top_item_location).performClick();
		Intent choose = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AddressChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The result intent is empty and the label reads its new text from the account manager, so
		// the address is stored there before the result is delivered.
		account.setUserAdd("北京");
		shadow.receiveResult(choose, Activity.RESULT_OK, new Intent());
		assertEquals("北京", city.getText().toString());
	}
}
