/*
 * Exercises the coupon list against SpecialServer: loading, paging ten rows at a time, reloading,
 * deleting through a confirm dialog, the two links out, a failed load and a missing login. Coupons
 * are created up front through the server's Shake call, one per clock day, so the row counts are
 * known before the activity starts. Row counts are read from the adapter inside the
 * HeaderViewListAdapter. List positions count the header as 0, so the first coupon sits at
 * position 1.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.newbranch.model.DisCountListItem;
import com.galnovik.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewGetDiscountActivityTest {
	@Before
	public void setUp() throws Exception {
		// No login happens here. couponsNeedALogin depends on that, and the other tests log in
		// themselves.
		SpecialServer.start();
	}

	/**
	 * Counts data rows only, with the header left out.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * The position is a child index, so it counts the header as 0.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsDeletesAndLinksCoupons() throws Exception {
		SpecialServer.login();
		// One shaken coupon plus the seed's gives the two rows awaited below.
		SpecialServer.get("/api.php/Api/Discount/Shake?userid=1&token=seed-token-1");
		NewGetDiscountActivity activity = Robolectric.setupActivity(NewGetDiscountActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.discount_list);
		Await.until(() -> rows(list) == 2);
		shadowOf(list).populateItems();
		// The shaken coupon's amount varies, so only its form is checked; row 2 is the seed's
		// fixed coupon.
		assertTrue(text(list, 1, R.id.miane).matches("￥\\d+"));
		assertEquals("￥300", text(list, 2, R.id.miane));
		assertEquals("有效期至:2015-12-31", text(list, 2, R.id.usetime));

		// Long-clicking the first coupon asks for confirmation before it is deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确认删除此条购车券吗?", ((TextView) confirm.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		confirm.findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the toast the list reloads to the one coupon left, the seed's.
		Await.until(() -> rows(list) == 1);
		shadowOf(list).populateItems();
		assertEquals("￥300", text(list, 1, R.id.miane));

		// The top bar button opens the web page and the rock button opens the shake screen.
		activity.findViewById(R.id.btn_top_bar_shuoming).performClick();
		assertEquals(NetWeblActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.go_to_rock).performClick();
		assertEquals(ShakeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Pages, reloads and deletes with twelve coupons: the seed's and one shaken on each of eleven days. */
	@Test
	public void pagesReloadsAndDeletesWithoutLosingOrDoublingRows() throws Exception {
		SpecialServer.login();
		// One coupon per day, since the server gives one per day; with the seed's this makes
		// twelve.
		for (int day = 1; day <= 11; day++) {
			SpecialServer.clock(day, 12, 0, 0);
			SpecialServer.get("/api.php/Api/Discount/Shake?userid=1&token=seed-token-1");
		}
		ActivityController<NewGetDiscountActivity> controller = Robolectric.buildActivity(NewGetDiscountActivity.class).setup();
		NewGetDiscountActivity activity = controller.get();
		XListView list = (XListView) activity.findViewById(R.id.discount_list);
		// The first page holds ten rows; the footer loads the remaining two.
		Await.until(() -> rows(list) == 10);

		// a pull while the second page loads leaves that page appended
		list.mFooterView.performClick();
		activity.onRefresh();
		Await.until(() -> rows(list) != 10);
		assertEquals(12, rows(list));

		// back on the screen, and after deleting a coupon, the list reloads from its first page
		controller.pause().stop().restart().start().resume();
		Await.until(() -> rows(list) != 12);
		assertEquals(10, rows(list));
		list.mFooterView.performClick();
		Await.until(() -> rows(list) == 12);
		// Position 1 is the first coupon after the header; its id is kept so the test can check it
		// is gone.
		String deleted = ((DisCountListItem) list.getItemAtPosition(1)).id;
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone_dialog_submit).performClick();
		Await.until(() -> rows(list) != 12);
		// Eleven coupons remain, but the reload returns to the first page of ten.
		assertEquals(10, rows(list));
		for (int i = 1; i <= 10; i++) {
			assertFalse(deleted.equals(((DisCountListItem) list.getItemAtPosition(i)).id));
		}

		// offline, a tap on load more stops its spinner
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.mFooterView.performClick();
		// Runs the main looper's pending tasks so the footer's offline handling has happened
		// before the check.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	@Test
	public void aFailedLoadEndsTheLoadingPrompt() throws Exception {
		SpecialServer.login();
		// Lists.unreachable runs the block with loading expected to fail. The loading prompt must
		// give way to the empty prompt.
		Lists.unreachable(() -> {
			NewGetDiscountActivity activity = Robolectric.setupActivity(NewGetDiscountActivity.class);
			Await.until(() -> activity.findViewById(R.id.loading_prompt_linear).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility());
		});
	}

	@Test
	public void couponsNeedALogin() {
		Robolectric.setupActivity(NewGetDiscountActivity.class);
		// Without a login the load is refused and this toast appears.
		Await.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
