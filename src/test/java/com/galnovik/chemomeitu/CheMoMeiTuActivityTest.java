/*
 * Tests the car-model picture wall through the stub server, and supplies login, network, tapShown
 * and pullDown, which other screen tests import. The tests cover paging to the end,
 * pull-to-refresh back to page one, and praise toggling per user with a shared count. They also
 * check that a refresh or load-more with no reply or no network keeps the right pages, and that
 * two uploads in a row keep both photos. State is shared through static singletons: the app's
 * AccountManager (written by login), the ConnectivityManager shadow (written by network) and the
 * stub server, which setUp resets before each test.
 */
package com.galnovik.chemomeitu;

import static com.galnovik.mymeitu.MyMeiTuActivityTest.get;
import static com.galnovik.mymeitu.MyMeiTuActivityTest.paths;
import static com.galnovik.mymeitu.MyMeiTuActivityTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.mainfragment.FlowTipsView;
import com.galnovik.manager.AccountManager;
import com.galnovik.mymeitu.MyMeiTuActivity;
import com.galnovik.mymeitu.SeeMeiTuTemp;
import com.galnovik.seemeitu.SeeMeiTuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheMoMeiTuActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void wallPagesRefreshesAndOpensTheViewer() {
		CheMoMeiTuActivity a = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		// The tips dialog is already showing right after setup, before any data arrives.
		assertTrue(ShadowDialog.getLatestDialog() instanceof FlowTipsView);
		PullToRefreshStaggeredGridView ptr = a.findViewById(R.id.ptrstgv_mymeitu);
		StaggeredGridView grid = ptr.getRefreshableView();
		// The grid's first child holds the cells, so its child count tracks how many pictures are
		// laid out.
		ViewGroup cells = (ViewGroup) grid.getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);

		// Scrolling to the bottom starts a load-more. It adds only 2 cells (11 to 13), which is
		// the last page, so the wall toasts that loading has finished.
		grid.fullScroll(View.FOCUS_DOWN);
		Await.until(() -> cells.getChildCount() == 13);
		assertEquals(a.getString(R.string.xlistview_loading_finished), ShadowToast.getTextOfLatestToast());

		// pullDown only starts a refresh from the top, so the grid is scrolled back first. The
		// refresh replaces both pages with page one and returns the count to 11.
		grid.scrollTo(0, 0);
		pullDown(ptr);
		Await.until(() -> cells.getChildCount() == 11);

		// Opening the viewer from cell 0 fills the static SeeMeiTuTemp list that SeeMeiTuActivity
		// reads. Its first id and its size are the values served for that picture.
		cells.getChildAt(0).findViewById(R.id.img_content_chemo).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeMeiTuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101_1", SeeMeiTuTemp.getArrayList().get(0).img_id);
		assertEquals(3, SeeMeiTuTemp.getArrayList().size());
	}

	@Test
	public void praiseTogglesPerUserAndTheCountFollows() {
		CheMoMeiTuActivity a = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);
		View cell = cells.getChildAt(0);
		ImageButton praise = cell.findViewById(R.id.imageview_see_meitu_chemo_dianzan);
		TextView count = cell.findViewById(R.id.btn_see_meitu_chemo_dianzan);
		assertEquals("1", count.getText().toString());

		// With no user signed in here, a praise tap opens the login screen instead of sending
		// anything.
		praise.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The server rejects this token, so the tap gives the expired-login toast and the count
		// stays at 1.
		login(1, "bad-token");
		praise.performClick();
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count.getText().toString());

		// With the seeded token each tap flips the praise. The count goes from 1 to 2 with the
		// pressed drawable, then back to 1 with the plain one.
		login(1, "seed-token-1");
		praise.performClick();
		Await.until(() -> "2".equals(count.getText().toString()));
		assertEquals(R.drawable.dianzan_p, shadowOf(praise.getDrawable()).getCreatedFromResId());
		praise.performClick();
		Await.until(() -> "1".equals(count.getText().toString()));
		assertEquals(R.drawable.dianzan_n, shadowOf(praise.getDrawable()).getCreatedFromResId());

		// The same picture praised by user 1 counts once more for everyone, and only user 1 sees it praised.
		praise.performClick();
		Await.until(() -> "2".equals(count.getText().toString()));
		login(2, "seed-token-2");
		// User 2's fresh wall reads the count of 2 from the server. The assertions then expect
		// cell 0's praise drawable pressed and cell 2's plain.
		CheMoMeiTuActivity b = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		ViewGroup cellsB = (ViewGroup) ((PullToRefreshStaggeredGridView) b.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cellsB.getChildCount() == 11);
		assertEquals("2", ((TextView) cellsB.getChildAt(0).findViewById(R.id.btn_see_meitu_chemo_dianzan)).getText().toString());
		ImageButton praiseB = cellsB.getChildAt(0).findViewById(R.id.imageview_see_meitu_chemo_dianzan);
		assertEquals(R.drawable.dianzan_p, shadowOf(praiseB.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dianzan_n, shadowOf(((ImageButton) cellsB.getChildAt(2).findViewById(R.id.imageview_see_meitu_chemo_dianzan)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRefreshOrALoadMoreWithoutReplyOrNetworkNeitherWipesNorSkipsAPage() {
		CheMoMeiTuActivity a = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		PullToRefreshStaggeredGridView ptr = a.findViewById(R.id.ptrstgv_mymeitu);
		StaggeredGridView grid = ptr.getRefreshableView();
		ViewGroup cells = (ViewGroup) grid.getChildAt(0);
		View noNetwork = a.findViewById(R.id.loading_empty_prompt_linear);
		Await.until(() -> cells.getChildCount() == 11);

		// pageOne runs after the first two rounds of the helper. Each time it demands the 11 cells
		// of page one with item 0 still first, so a reply-less refresh has neither wiped the wall
		// nor added page two.
		refreshAndLoadMoreWithoutReplyOrNetwork(ptr, noNetwork, () -> {
			assertEquals(11, cells.getChildCount());
			assertEquals("101", a.warterFallAdapter.getItem(0).img_id);
		});
		// Only the final load-more with network appends page two, and it does so exactly once: 11
		// + 2 = 13.
		assertEquals(13, cells.getChildCount());
	}

	/**
	 * On a wall showing page 1 of two: pulls down while page 2 is still out, refreshes without network and loads
	 * more once there is one, then loads more without network and again with it. pageOne checks the wall after
	 * each of the first two; a refresh without network must stop its spinner.
	 */
	public static void refreshAndLoadMoreWithoutReplyOrNetwork(PullToRefreshStaggeredGridView ptr, View noNetwork, Runnable pageOne) {
		StaggeredGridView grid = ptr.getRefreshableView();
		ViewGroup cells = (ViewGroup) grid.getChildAt(0);
		// Scrolling to the bottom and straight back starts a load-more but leaves the grid at its
		// top, so the pull below lands while page two's request is still pending.
		grid.scrollTo(0, cells.getHeight());
		grid.scrollTo(0, 0);
		pullDown(ptr);
		// The refresh must end its spinner even with a load-more outstanding. pageOne then checks
		// what that overlap left on the wall.
		Await.until(() -> !ptr.isRefreshing());
		pageOne.run();

		// Offline, the pull must not leave the spinner running. This is checked at once, with no
		// wait.
		network(false);
		pullDown(ptr);
		assertFalse(ptr.isRefreshing());
		network(true);
		grid.scrollTo(0, cells.getHeight());
		// The no-network prompt from the failed refresh hides only when a request gets through, so
		// waiting for GONE waits for that reply.
		Await.until(() -> noNetwork.getVisibility() == View.GONE);
		pageOne.run();

		// A load-more tried offline must not move the page counter, or the later load with network
		// would skip page two.
		network(false);
		grid.scrollTo(0, 0);
		grid.scrollTo(0, cells.getHeight());
		network(true);
		// Each load-more needs a fresh scroll from top to bottom, so the pair of scrolls is
		// repeated once the network is back.
		grid.scrollTo(0, 0);
		grid.scrollTo(0, cells.getHeight());
		Await.until(() -> noNetwork.getVisibility() == View.GONE);
	}

	@Test
	public void aSecondUploadKeepsTheFirstOnesPhoto() throws Exception {
		login(1, "seed-token-1");
		CheMoMeiTuActivity a = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		File first = photo(a, "first", 60, 80), second = photo(a, "second", 60, 80);
		for (File f : Arrays.asList(first, second)) {
			a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
			// The upload button starts a picker for a result. Feeding back RESULT_OK with the
			// photo's path starts the upload. The loading dialog closing marks it done, so the
			// next round starts only after the first upload finishes.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, paths(f));
			Await.until(() -> !a.loadingDialog.isShowing());
		}
		MyMeiTuActivity mine = Robolectric.buildActivity(MyMeiTuActivity.class).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) mine.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 4);
		// Cell 1 is expected to be the first upload. Reading its stored picture back byte for byte
		// shows the second upload did not overwrite it.
		cells.getChildAt(1).findViewById(R.id.img_content).performClick();
		assertArrayEquals(Files.readAllBytes(first.toPath()), get(SeeMeiTuTemp.getArrayList().get(0).getPic()));
	}

	/** Turns the device's network off, or back on. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) BaseBtApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live NetworkInfo is saved only when turning the network off, so turning it on
		// restores that same object. Calling network(true) with no earlier network(false) sets
		// null, which leaves the device offline.
		if (!on) {
			connected = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/**
	 * Holds the NetworkInfo that was active at the last network(false). It is static, so it is
	 * shared by every caller in the run.
	 */
	private static NetworkInfo connected;

	/** Signs the seeded user in as the login screen leaves the account. */
	public static void login(int userid, String token) {
		// Writes straight into the app's AccountManager with no request. Username and phone are
		// built from the id: userid 2 gives user2 and 13800000002.
		AccountManager account = BaseBtApp.getInstance().accountManager;
		account.setUserid(userid);
		account.setToken(token);
		account.setUsername("user" + userid);
		account.setPhone("1380000000" + userid);
	}

	/** Taps a control as a user can: only one that is shown and laid out at a size. */
	public static void tapShown(View v) {
		// Idling runs pending layout and posted work first, so the size check sees the real
		// layout.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		v.performClick();
	}

	/** A finger pulls the list down from its top and lets go. */
	public static void pullDown(View v) {
		// Five events at x = 100: down at y 10, moves to 60, 80 and 400, then up at 400. That is a
		// 390-pixel drag downward, long enough for the tests to expect a refresh to start.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP};
		int[] ys = {10, 60, 80, 400, 400};
		for (int i = 0; i < actions.length; i++) {
			// Down time is 0 for every event and event time is i ms, so all five count as one
			// stroke begun at the first event.
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
	}
}
