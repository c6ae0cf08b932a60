/*
 * Checks the personal center for a logged-in user: the header, name and avatar, the screen each
 * row opens, the about screen, and logout. The account is filled in directly on the app's
 * AccountManager before the activity starts, so the screen reads it on setup without any login
 * call. Logout resets the account at once but shows its toast and finishes only after a delay,
 * which the test covers by advancing the main looper.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.AboutActivity;
import com.galnovik.car.R;
import com.galnovik.main.my.MessageCenterActivity;
import com.galnovik.manager.AccountManager;
import com.galnovik.mycenter.MyInformationActivity;
import com.galnovik.myorder.MyOrderActivity;
import com.galnovik.myticket.MyTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewMeActivityTest {

	/** H4: name and avatar, each row to its screen (about included), then logout clears the account. */
	@Test
	public void showsTheUserOpensRowsAndLogsOut() {
		StubServer.start();
		AccountManager account = com.galnovik.app.BaseBtApp.getInstance().accountManager;
		account.setPhone("13800000000");
		account.setToken("t0k3n");
		account.setUserid(7);
		account.setNickname("小王");
		account.setPic("http://www.autoshop.example/img/avatar.png");
		NewMeActivity me = Robolectric.buildActivity(NewMeActivity.class).setup().get();

		assertEquals("个人中心", ((TextView) me.findViewById(R.id.text_top_bar_title)).getText().toString());
		assertEquals("小王", ((TextView) me.findViewById(R.id.username)).getText().toString());
		ImageView avatar = (ImageView) me.findViewById(R.id.imageView_mycenter_icon);
		// The avatar counts as loaded once its drawable is a bitmap not made from the default
		// icon_moren resource.
		Await.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_moren);

		// Paired by index with screens; the avatar and meview6 both open MyInformationActivity.
		int[] rows = {R.id.imageView_mycenter_icon, R.id.meview1, R.id.meview2, R.id.meview3, R.id.meview4,
				R.id.meview5, R.id.meview6, R.id.meview7};
		Class<?>[] screens = {MyInformationActivity.class, MyOrderActivity.class, MyTicketActivity.class,
				MessageCenterActivity.class, MySpicalCarListActivity.class, MyPaymentListActivity.class,
				MyInformationActivity.class, AboutActivity.class};
		Intent next = null;
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			// next keeps the last intent, the about screen's, which is started below.
			next = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i], shadowOf(next).getIntentClass());
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.text_top_bar_title)).getText().toString());

		me.findViewById(R.id.quit).performClick();
		// The name switches to the logged-out label straight away, before the delayed finish.
		assertEquals("未登录", ((TextView) me.findViewById(R.id.username)).getText().toString());
		assertEquals("", account.getPhone());
		assertEquals("", account.getToken());
		assertEquals("", account.getNickname());
		// Logout empties the strings, sets the id to -1 and puts the city back to 武汉.
		assertEquals(-1, account.getUserid());
		assertEquals("武汉", account.getUserAdd());
		assertFalse(me.isFinishing());
		// The toast and finish wait on a delayed main-looper task, so 1.5 s is advanced.
		shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(me.isFinishing());
	}
}
