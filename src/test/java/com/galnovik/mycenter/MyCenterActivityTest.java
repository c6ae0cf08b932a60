/*
 * Checks the personal centre screen against the application's shared AccountManager. setUp fills
 * the account with a user id, a token, profile fields and switch states, then starts
 * MyCenterActivity, which shows them. A switch shows its toast at once and sends the change to
 * StubServer; logging in again through UpdateNicknameActivityTest.loginAgain refills the account
 * from the server to show the change was stored there. The badges follow a broadcast, and each row
 * opens its own screen.
 */
package com.galnovik.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.main.my.MessageCenterActivity;
import com.galnovik.manager.AccountManager;
import com.galnovik.mymeitu.MyMeiTuActivity;
import com.galnovik.myorder.MyOrderActivity;
import com.galnovik.myticket.MyTicketActivity;
import com.galnovik.recommendedawards.RecommendedAwardsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {
	private AccountManager account;
	private MyCenterActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		account = BaseBtApp.getInstance().accountManager;
		account.setUserid(1);
		account.setToken("seed-token-1");
		account.setNickname("小明");
		account.setSex(1);
		account.setMsgNum(3);
		// Message on and comment off are the starting states the first test asserts.
		account.setMessage_OnOff(true);
		account.setComment_OnOff(false);
		activity = Robolectric.setupActivity(MyCenterActivity.class);
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	@Test
	public void showsTheAccountSwitchesAndRows() {
		assertEquals("3", text(R.id.textView_mycenter_nummessage).getText().toString());
		assertEquals(View.GONE, text(R.id.textView_mycenter_nummessage_tuijian).getVisibility());
		assertEquals("小明", text(R.id.textView_mycenter_name).getText().toString());
		// Sex 1 shows the radio_boy_p drawable.
		assertEquals(R.drawable.radio_boy_p,
				shadowOf(((ImageView) activity.findViewById(R.id.textView_mycenter_sex)).getDrawable()).getCreatedFromResId());
		CompoundButton comment = (CompoundButton) activity.findViewById(R.id.mycenter_checkbox_comment);
		assertTrue(((CompoundButton) activity.findViewById(R.id.mycenter_checkbox_message)).isChecked());
		assertFalse(comment.isChecked());

		// The switch sets the account flag at once; clearing it locally and then logging in again
		// proves the server kept it too.
		comment.performClick();
		assertEquals("评论通知已打开", ShadowToast.getTextOfLatestToast());
		assertTrue(account.isComment_OnOff());
		account.setComment_OnOff(false);
		UpdateNicknameActivityTest.loginAgain();
		assertTrue(account.isComment_OnOff());

		int[] rows = {R.id.imageView_mycenter_icon, R.id.relativelayout_mymessage, R.id.relativelayout_myorder,
				R.id.relativelayout_mymito, R.id.relativelayout_myticket, R.id.relativelayout_recommendedawards};
		Class<?>[] screens = {MyInformationActivity.class, MessageCenterActivity.class, MyOrderActivity.class,
				MyMeiTuActivity.class, MyTicketActivity.class, RecommendedAwardsActivity.class};
		// Rows and screens are paired by index, so each click must start the screen at the same
		// position.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void badgesFollowTheBroadcastAndSwitchesNeedNetworkAndSession() {
		// With no messages and 5 rewards the broadcast hides the message badge and shows the
		// reward badge; it is handled later on the looper, hence Await.
		account.setMsgNum(0);
		account.setRewardnum(5);
		activity.sendBroadcast(new Intent(MyCenterActivity.MYCENTER_ACTION));
		Await.until(() -> text(R.id.textView_mycenter_nummessage_tuijian).getVisibility() == View.VISIBLE);
		assertEquals("5", text(R.id.textView_mycenter_nummessage_tuijian).getText().toString());
		assertEquals(View.GONE, text(R.id.textView_mycenter_nummessage).getVisibility());

		// The message switch shows its toast before the request goes out; the expired token then
		// brings the 登录已失效，请重新登录 toast.
		account.setToken("expired");
		activity.findViewById(R.id.mycenter_checkbox_message).performClick();
		assertEquals("消息通知已关闭", ShadowToast.getTextOfLatestToast());
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

		// With no active network the likes switch is refused: only 网络不给力 is shown and the flag
		// keeps its value.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.mycenter_checkbox_likes).performClick();
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertTrue(account.isLikes_OnOff());
	}
}
