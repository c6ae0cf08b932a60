/*
 * Tests the main screen against StubServer: the show list and its paging, the row and button
 * targets, login gating, the city-change dialog, a city switch and the list's pull animations.
 * start() builds a fresh activity each time and refreshes the controller, activity, list and
 * adapter fields, so tests call it again after changing the account's city or preferences. The
 * stub's located city comes from the stub.location.city system property, which tearDown clears so
 * a value set in one test does not reach the next. Positions 0 and 1 are the two list headers, so
 * show i sits at position i + 2.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.add.AddressChooseActivity;
import com.galnovik.car.intelligence.search.IntelligenceSearchActivity;
import com.galnovik.car.newbranch.model.NewShowAdapter;
import com.galnovik.car.show.ShowItem;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.manager.AccountManager;
import com.galnovik.myticket.GetTicketActivity;
import com.galnovik.xlistview.XListView;
import com.galnovik.xlistview.XListViewFooter;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
	private ActivityController<NewMainActivity> controller;
	private NewMainActivity activity;
	private XListView list;
	private NewShowAdapter adapter;

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.location.city");
	}

	/**
	 * Reassigns all four fields; a reference kept to an earlier activity or list still points at
	 * the old one.
	 */
	private void start() {
		controller = Robolectric.buildActivity(NewMainActivity.class).setup();
		activity = controller.get();
		list = (XListView) activity.findViewById(R.id.show_list);
		adapter = (NewShowAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list's own row view at an adapter position (0 and 1 are the two headers). */
	private View row(int position) {
		// getChildAt indexes visible children only, so the first visible position is subtracted:
		// position 5 with position 3 at the top is child 2. A null row means it is scrolled off,
		// which fails here.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	/** Frames drawn over 600 ms, which run the list's scroll animations. */
	private void frames() {
		View decor = activity.getWindow().getDecorView();
		// The canvas is the size of the window, so each draw covers the whole view tree.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Thirty steps of 20 ms make the 600 ms. Each step advances the main looper and then
		// draws, so the animations move frame by frame.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			decor.draw(canvas);
		}
	}

	private Class<?> clicked(int id) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when the click started no activity.
		return next == null ? null : shadowOf(next).getIntentClass();
	}

	/** H2: the show list, load more, refresh, a row to its details, the ticket button. */
	@Test
	public void listsShowsLoadsMoreRefreshesAndOpensThem() {
		start();
		Await.until(() -> adapter.getCount() > 0);
		assertNull(ShadowDialog.getLatestDialog());
		int firstPage = adapter.getCount();
		String firstTitle = adapter.getData().get(0).title;

		// load more: a full page brings the next one; a short first page has turned load-more off
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// The click goes to the XListViewFooter itself, so the loop walks up from its content view
		// to reach it.
		while (!(footer instanceof XListViewFooter))
			footer = (View) footer.getParent();
		footer.performClick();
		// Waits at least a second. A full first page of ten must also grow past ten, while a
		// shorter page must stay as it was.
		long until = System.currentTimeMillis() + 1000;
		Await.until(() -> System.currentTimeMillis() > until && (firstPage < 10 || adapter.getCount() > 10));
		Set<String> ids = new HashSet<String>();
		for (ShowItem item : adapter.getData())
			ids.add(item.showId);
		// The set size matches the row count only if no show appears twice after paging.
		assertEquals(adapter.getCount(), ids.size());
		assertTrue(firstPage < 10 ? adapter.getCount() == firstPage : adapter.getCount() > 10);
		// A refresh returns to the first page, with the same first show.
		activity.onRefresh();
		Await.until(() -> adapter.getCount() == firstPage);
		assertEquals(firstTitle, adapter.getData().get(0).title);

		// a tap on main_header (position 1) opens nothing; the first row (position 2) opens its show
		list.performItemClick(row(1), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShowItem first = adapter.getData().get(0);
		list.performItemClick(row(2), 2, 2);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowDetailsActivity.class, shadowOf(details).getIntentClass());
		assertEquals(first.showId, details.getStringExtra("id"));
		// The details screen gets the show id and the show's isticket flag as its buy permission.
		assertEquals(first.isticket, details.getStringExtra("isCanBuy"));

		// the row button opens the ticket screen only for a show with tickets (北京's has none)
		clickTicketButtons();
		// Switching to this city and starting again covers shows without tickets.
		activity.getBaseBtApp().accountManager.setUserAdd("北京");
		start();
		Await.until(() -> adapter.getCount() > 0);
		clickTicketButtons();
	}

	private void clickTicketButtons() {
		for (int i = 0; i < adapter.getCount(); i++) {
			ShowItem item = adapter.getData().get(i);
			row(i + 2).findViewById(R.id.car_show_item_btn).performClick();
			Intent ticket = shadowOf(activity).getNextStartedActivity();
			// Only an isticket of "1" opens the ticket screen, with the show id parsed to an int.
			// Any other value starts nothing.
			if ("1".equals(item.isticket)) {
				assertEquals(GetTicketActivity.class, shadowOf(ticket).getIntentClass());
				assertEquals(Integer.parseInt(item.showId), ticket.getIntExtra("id", 0));
			} else {
				assertNull(ticket);
			}
		}
	}

	/** H2 rules: "me" and coupons ask for login first; the other buttons open their screens. */
	@Test
	public void buttonsAskForLoginFirstWhereTheCodeAsks() {
		start();
		// A fresh account shows the default city and has no login.
		assertEquals("武汉", ((TextView) activity.findViewById(R.id.btn_top_bar_address)).getText().toString());
		assertEquals(LoginActivity.class, clicked(R.id.me));
		assertEquals(LoginActivity.class, clicked(R.id.mainview_3));
		assertEquals(IntelligenceSearchActivity.class, clicked(R.id.btn_main_buynow));
		assertEquals(NewForSaleActivity.class, clicked(R.id.mainview_2));
		assertEquals(AddressChooseActivity.class, clicked(R.id.btn_top_bar_address));

		AccountManager account = activity.getBaseBtApp().accountManager;
		// A username alone counts as logged in, and so does a phone with an empty username.
		account.setUsername("zhangsan");
		assertEquals(NewMeActivity.class, clicked(R.id.me));
		account.setUsername("");
		account.setPhone("13800000000");
		assertEquals(NewMeActivity.class, clicked(R.id.me));
		assertEquals(NewGetDiscountActivity.class, clicked(R.id.mainview_3));
	}

	/** H2 rules: a located city other than the chosen one asks to switch; "否" stops asking, "是" opens the chooser. */
	@Test
	public void cityCheckDialog() {
		// The located city differs from the chosen one, which raises the dialog.
		System.setProperty("stub.location.city", "南京市");
		start();
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测您所在城市变化，是否切换？", ((TextView) dialog.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		// Cancel closes the dialog, stores false under isNotChange and starts nothing.
		dialog.findViewById(R.id.btn_phone_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.getSharedPreferences("config", 0).getBoolean("isNotChange", true));
		assertNull(shadowOf(activity).getNextStartedActivity());

		start();
		Await.until(() -> adapter.getCount() > 0);
		// With false stored, no new dialog appears even after the list has loaded.
		assertTrue(ShadowDialog.getLatestDialog() == dialog);

		// Putting true back makes the next start ask again; confirming then opens the city
		// chooser.
		activity.getSharedPreferences("config", 0).edit().putBoolean("isNotChange", true).commit();
		start();
		Await.until(() -> ShadowDialog.getLatestDialog() != dialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(AddressChooseActivity.class, shadowOf(shadowOf(activity).getNextStartedActivity()).getIntentClass());
	}

	/** H2 rules: back with another city, the parameters are fetched for it; a city with no shows shows the empty view. */
	@Test
	public void newCityRefreshesParametersAndEmptyCityShowsEmptyView() {
		start();
		AccountManager account = activity.getBaseBtApp().accountManager;
		// Clearing the number makes the refetch observable, since it is non-empty again only once
		// fetched for the new city.
		account.setNumber("");
		account.setUserAdd("南京");
		// Restarting rather than recreating is what makes the same screen pick up the changed
		// city.
		controller.pause().stop().restart().start().resume();
		Await.until(() -> !account.getNumber().isEmpty());
		assertEquals("南京", ((TextView) activity.findViewById(R.id.btn_top_bar_address)).getText().toString());
		// The loading dialog is dismissed once the fetch ends.
		assertFalse(activity.loadingDialog.isShowing());

		// This city has no shows in the stub, so the empty view appears and the adapter stays
		// empty.
		account.setUserAdd("拉萨");
		start();
		View empty = activity.findViewById(R.id.loading_empty_prompt_linear);
		Await.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, adapter.getCount());

		// a pull to refresh that again finds no shows ends its header
		Lists.drag(list, 100, 400);
		// The header is in state 2 right after the drag and must return to 0 once the empty reload
		// finishes.
		assertEquals(2, list.mHeaderView.getmState());
		Await.until(() -> list.mHeaderView.getmState() == 0);
	}

	/** H2: the footer pulled up at the end of the list goes back when let go. */
	@Test
	public void footerPulledUpGoesBack() {
		start();
		Await.until(() -> adapter.getCount() > 0);
		// Scroll to the end first, because the drag below needs the last row on screen.
		list.setSelection(list.getCount() - 1);
		Await.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		Lists.drag(list, 300, -200);
		// Dragging up stretches the footer through its bottom margin, and the frames then animate
		// it back to zero.
		assertTrue(list.mFooterView.getBottomMargin() > 0);
		frames();
		assertEquals(0, list.mFooterView.getBottomMargin());
	}
}
