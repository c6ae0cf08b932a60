/*
 * Drives the main tab screen through the stub server. It covers the four tab indicators and their
 * fragments, and on the home tab the city-dependent ads, the menu scan, the hotline dialog and the
 * double-back exit. It also covers the ad banner's timer and cleanup on destroy, the order tab's
 * inline login and order list, and the my-centre tab's switches, badges, logout and scan results.
 * The tabs share the app's AccountManager, so a login made through the order tab is seen by the
 * my-centre tab.
 */
package com.galnovik.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.Zxing.CaptureActivity;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.guidepage.GuidePageFragmentActivity;
import com.galnovik.mainfragment.check.CheckCarFragment;
import com.galnovik.manager.AccountManager;
import com.galnovik.myorder.CompleteOrderActivity;
import com.galnovik.myorder.MyOrderAdapter;
import com.galnovik.myorder.MyOrderInfoActivity;
import com.galnovik.switchbutton.SwitchButton;
import com.galnovik.tool.MyWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabhostMainActivityTest {
	private ActivityController<FragmentTabhostMainActivity> controller;
	private FragmentTabhostMainActivity activity;
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		// isConnect is static and outlives a test, so it is cleared before the activity and its
		// fragments are created.
		OrderFragment.isConnect = false;
		controller = Robolectric.buildActivity(FragmentTabhostMainActivity.class).setup();
		activity = controller.get();
		account = BaseBtApp.getInstance().accountManager;
	}

	private CustomFragmentTabHost host() {
		return (CustomFragmentTabHost) activity.findViewById(R.id.fragment_tabhost);
	}

	/** Picks a tab (Robolectric's TabHost stands in for the tab strip). */
	private Fragment tab(int i) {
		// The tab switch commits its fragment only when the main looper runs. Idling first lets
		// the lookup in the shared container find the new fragment.
		host().setCurrentTab(i);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent1);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void tap(View view) {
		// A down and an up at (10, 10) with the same time make a tap through touch handling, for
		// views such as the banner pager that react to touches rather than to performClick.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Logs in with the order tab's own form. */
	private void login(String username, String pwd, String toast) {
		// The form is on the order tab, so that tab is selected first. The wait ends only when the
		// latest toast equals the expected text.
		tab(2);
		((EditText) activity.findViewById(R.id.edit_login_username)).setText(username);
		((EditText) activity.findViewById(R.id.edit_login_password)).setText(pwd);
		activity.findViewById(R.id.btn_login_submit).performClick();
		Await.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tabsAndHomeTab() {
		String[] titles = {"主页", "选车", "订单", "我的"};
		for (int i = 0; i < 4; i++) {
			// Each indicator is looked up by its tab tag. The title is its child with id 2, whose
			// BELOW rule points at the child with id 1.
			TextView title = (TextView) shadowOf(shadowOf(host()).getSpecByTag(titles[i])).getIndicatorAsView().findViewById(2);
			assertEquals(titles[i], title.getText().toString());
			// Icon above the title.
			assertEquals(1, ((RelativeLayout.LayoutParams) title.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tabcontent1) instanceof HomePageFragment);
		assertTrue(tab(1) instanceof CheckCarFragment);
		assertTrue(tab(2) instanceof OrderFragment);
		assertTrue(tab(3) instanceof MyCenterFragment);
		assertTrue(tab(0) instanceof HomePageFragment);

		// Back from the city list with another city: that city's parameters and ads are loaded.
		account.setUserAdd("北京");
		// Running the lifecycle through restart and resume acts like a return from the city list,
		// so the home tab reloads for the city now in the account.
		controller.pause().stop().restart().start().resume();
		Await.until(() -> "2026北京国际车展".equals(text(R.id.textview_maiche_title)));
		assertEquals("北京", text(R.id.btn_top_bar_address));
		// The text shown must match the number stored in the account, which the dial intent below
		// also uses.
		assertEquals(account.getNumber(), text(R.id.textview_chemo_content));
		tap(activity.findViewById(R.id.btadviewpager));
		Intent ad = started();
		assertEquals(MyWebviewActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.autoshop.example/page/ad1.html", ad.getStringExtra("url"));

		// The menu's scan entry opens the scanner for a result.
		activity.findViewById(R.id.btn_top_main_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.main_menu_saoma).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A scanned car opens its details.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("name", "速腾"));
		assertEquals(BuyNowDetailsActivity.class.getName(), started().getComponent().getClassName());

		// The call dialog dials the hotline.
		activity.findViewById(R.id.button_new_main_meitu).performClick();
		// Confirming the dialog starts a dial intent, not a call, with tel: and the account's
		// number as its data.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + account.getNumber(), dial.getDataString());

		// Back twice within two seconds leaves the app.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerMovesForwardAndStopsWithTheScreen() throws Exception {
		// 北京's two ads loop as pages ad1, ad2, ad1, ad2; the timer moves on every 3 s.
		account.setUserAdd("北京");
		controller.pause().stop().restart().start().resume();
		// The banner exists only once the city's ads arrive, so the wait is for the view itself.
		Await.until(() -> activity.findViewById(R.id.btadviewpager) != null);
		ViewPager banner = (ViewPager) activity.findViewById(R.id.btadviewpager);
		assertEquals(4, banner.getAdapter().getCount());
		int first = banner.getCurrentItem();
		Await.until(() -> banner.getCurrentItem() != first);
		// The timer moves forward by exactly one page.
		assertEquals(first + 1, banner.getCurrentItem());

		// Leaving the screen stops the banner and drops the tabs' receivers.
		tab(2);
		tab(3);
		controller.pause().stop().destroy();
		int last = banner.getCurrentItem();
		// Sleeping past one 3 s period and then idling would let a still-running timer move the
		// banner.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(last, banner.getCurrentItem());
		// No receiver left for any action shows that each fragment unregistered when the activity
		// was destroyed.
		for (String action : new String[] {HomePageFragment.CONNECTIVITY_CHANGE_ACTION, OrderFragment.MYORDER_ACTION, MyCenterFragment.MYCENTER_ACTION}) {
			assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	@Test
	public void orderTabLogsInAndListsOrders() {
		tab(2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_order_login).getVisibility());
		// Empty fields are refused with a username prompt before any request. A wrong password and
		// then the right one follow.
		activity.findViewById(R.id.btn_login_submit).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login("demo", "000000", "密码错误");
		login("demo", "123456", "登录成功");
		assertEquals("demo", account.getUsername());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout_order_content).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.XListView_MyOrder);
		MyOrderAdapter orders = (MyOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Await.until(() -> orders.getCount() == 4);

		// A done order opens the completed order, any other its progress.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i + 1, 0);
			Class<?> screen = orders.getItem(i).status == 1 ? CompleteOrderActivity.class : MyOrderInfoActivity.class;
			Intent order = started();
			assertEquals(screen.getName(), order.getComponent().getClassName());
			assertEquals(orders.getItem(i).orderNo, order.getStringExtra("orderNo"));
		}
	}

	@Test
	public void myCentreSwitchesLogoutAndScanResults() {
		login("demo", "123456", "登录成功");
		tab(3);
		// The name shown comes from the demo account's profile, loaded after the login.
		assertEquals("小明", text(R.id.textView_mycenter_name));
		SwitchButton comment = (SwitchButton) activity.findViewById(R.id.mycenter_checkbox_comment);
		assertTrue(((SwitchButton) activity.findViewById(R.id.mycenter_checkbox_message)).isChecked());
		// One tap turns the comment switch on in the account.
		comment.performClick();
		assertTrue(account.isComment_OnOff());

		// A new count shows on its badge, when broadcast or when the tab shows again.
		account.setMsgNum(3);
		activity.sendBroadcast(new Intent(MyCenterFragment.MYCENTER_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(R.id.textView_mycenter_nummessage));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_mycenter_nummessage).getVisibility());
		// The reward count is not broadcast. Leaving the tab and showing it again makes it read
		// the count anew.
		account.setRewardnum(4);
		tab(0);
		tab(3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_mycenter_nummessage_tuijian).getVisibility());

		// Logout, then a new login reads the switch the server kept.
		activity.findViewById(R.id.relativelayout_cleanimage).performClick();
		// Logout clears the user id to -1 at once, but its toast comes from a delayed post, hence
		// the 1500 ms idle.
		assertEquals(-1, account.getUserid());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		login("demo", "123456", "登录成功");
		// The switch was kept by the server, so a fresh login reads it back as on.
		assertTrue(account.isComment_OnOff());

		// Scan results: a web page, a car's details, a car show; an empty result is refused.
		tab(3);
		activity.findViewById(R.id.relativelayout_saoyisao).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Each row gives a scan type, the scanned name, the screen expected to open and the extra
		// that must carry the name: 1 a web page by url, 0 a car by title, 2 a car show by id.
		Object[][] results = {{1, "http://www.autoshop.example/page/ad1.html", MyWebviewActivity.class, "url"},
				{0, "速腾", BuyNowDetailsActivity.class, "title"}, {2, "1", com.galnovik.car.show.details.ShowDetailsActivity.class, "id"}};
		for (Object[] r : results) {
			shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
					new Intent().putExtra("type", (Integer) r[0]).putExtra("name", (String) r[1]));
			Intent opened = started();
			assertEquals(((Class<?>) r[2]).getName(), opened.getComponent().getClassName());
			assertEquals(r[1], opened.getStringExtra((String) r[3]));
		}
		// A result with a type but no name is refused with a toast.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("type", 1));
		assertEquals("获取扫描结果为空", ShadowToast.getTextOfLatestToast());

		// The feature-intro row opens the guide pager.
		activity.findViewById(R.id.relativelayout_gongnengjieshao).performClick();
		Intent guide = started();
		assertEquals(GuidePageFragmentActivity.class.getName(), guide.getComponent().getClassName());
	}
}
