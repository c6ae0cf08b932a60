/*
 * Checks the signed-in user's special-car sign-up list and how the list reacts to a load-more that
 * overlaps a refresh or runs with no network. The server's clock and sign-ups are set through
 * SpecialServer before the activity is built, so its first load sees them.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MySpicalCarListActivityTest {
	@Test
	public void listsTheUsersSignUpsWithTheirState() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		// The clock is set first, so the sign-up on the next line happens on day 3 at 12:00.
		SpecialServer.clock(3, 12, 0, 0);
		// This request signs the user up for special car 20, so the list shows 3 entries where the
		// second test sees 2.
		SpecialServer.get("/api.php/Api/YaoSpecialCar/SubSpecialCar?userid=1&token=seed-token-1&id=20");
		ListView list = (ListView) Robolectric.setupActivity(MySpicalCarListActivity.class).findViewById(R.id.list_message_center);
		// The list has a header; the wrapped adapter's count is entries only.
		Await.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		String[] states = {"已报名", "已退款", "退款中"};
		for (int i = 0; i < 3; i++) {
			// Child 0 is the header, so entry i is child i + 1.
			assertEquals(states[i], ((TextView) list.getChildAt(i + 1).findViewById(R.id.text_textr_1)).getText().toString());
		}
		assertEquals("速腾 2026款 2.0L 手动舒适型", ((TextView) list.getChildAt(1).findViewById(R.id.text_forsalelist_name)).getText().toString());
	}

	@Test
	public void aLoadMoreDuringARefreshOrOfflineStopsAndAddsNothing() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		MySpicalCarListActivity activity = Robolectric.setupActivity(MySpicalCarListActivity.class);
		XListView list = (XListView) activity.findViewById(R.id.list_message_center);
		// Two entries without the extra sign-up.
		Await.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		// a load-more that fires while a refresh is in flight leaves the refresh replacing the rows
		activity.onRefresh();
		activity.onLoadMore();
		long until = System.currentTimeMillis() + 1000;
		// Waits one real second, so that any late reply from either request has time to land
		// before the count is read.
		Await.until(() -> System.currentTimeMillis() > until);
		// Still 2: the refresh replaced the rows and the load-more added nothing.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// offline, a tap on load more stops its spinner
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XListView offline = (XListView) Robolectric.setupActivity(MySpicalCarListActivity.class).findViewById(R.id.list_message_center);
		// The footer is reached through the list's mFooterView field and clicked to start a
		// load-more.
		offline.mFooterView.performClick();
		// Runs the posted work so the footer has settled before its spinner is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, offline.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}
}
