/*
 * Checks BuyNowDetailsConfigActivity for one model id. The configuration arrives as section titles
 * and name/value rows in a single list. The buy button leads to LoginActivity while the account
 * has no phone or username. Once a phone is set, it leads to PayRegisterActivity with the model
 * id. An id the stub server doesn't know makes the empty panel visible.
 */
package com.galnovik.car.buynow.details.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.pay.register.PayRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyNowDetailsConfigActivityTest {

	@Before
	public void server() {
		StubServer.start();
	}

	private BuyNowDetailsConfigActivity open(String id) {
		return Robolectric.buildActivity(BuyNowDetailsConfigActivity.class, new Intent().putExtra(BuyNowDetailsConfigActivity.TAG_ID, id))
				.setup().get();
	}

	/**
	 * Returns the left and right texts of a row after scrolling it into view; title rows have an
	 * empty right text.
	 */
	private static String[] row(ListView list, int position) {
		View row = Lists.row(list, position);
		return new String[] {((TextView) row.findViewById(R.id.buy_now_details_config_item_text_left)).getText().toString(),
				((TextView) row.findViewById(R.id.buy_now_details_config_item_text_right)).getText().toString()};
	}

	@Test
	public void configurationIsShownBySectionAndTheBuyButtonAsksForALoginFirst() {
		BuyNowDetailsConfigActivity activity = open("1001");
		ListView list = activity.findViewById(R.id.buy_now_details_config_list);
		// title=基本参数;级别=紧凑车;变速箱=手动;车身结构=三厢;座位数=5;title=发动机;排量(L)=2.0;燃料形式=汽油;title=底盘;驱动方式=前驱;
		// title=配置;天窗=有 and five more features
		Await.until(() -> list.getCount() == 17);
		String[][] expected = {{"基本参数", ""}, {"级别", "紧凑车"}, {"座位数", "5"}, {"发动机", ""}, {"排量(L)", "2.0"},
				{"底盘", ""}, {"驱动方式", "前驱"}, {"配置", ""}, {"天窗", "有"}};
		// Each position pairs with the expected row at the same index. For example, position 4 is
		// 座位数 because 变速箱 and 车身结构 sit at 2 and 3, and position 5 is the next title.
		int[] positions = {0, 1, 4, 5, 6, 8, 9, 10, 11};
		for (int i = 0; i < positions.length; i++) {
			assertEquals(expected[i][0], row(list, positions[i])[0]);
			assertEquals(expected[i][1], row(list, positions[i])[1]);
		}

		// Phone and username are both emptied, so the button must send the user to the login
		// screen.
		BaseBtApp.getInstance().accountManager.setPhone("");
		BaseBtApp.getInstance().accountManager.setUsername("");
		activity.findViewById(R.id.buy_now_detail_config_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Setting only the phone is enough to get past the login check.
		BaseBtApp.getInstance().accountManager.setPhone("13800000001");
		activity.findViewById(R.id.buy_now_detail_config_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("id"));
	}

	@Test
	public void anUnknownModelShowsTheEmptyPanel() {
		BuyNowDetailsConfigActivity activity = open("9999");
		View empty = activity.findViewById(R.id.loading_empty_prompt_linear);
		// The panel becomes visible only after the lookup fails, so the test waits instead of
		// checking at once.
		Await.until(() -> empty.getVisibility() == View.VISIBLE);
	}
}
