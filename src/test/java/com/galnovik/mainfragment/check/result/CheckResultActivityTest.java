/*
 * Checks the result list that CheckResultActivity builds from the cached filter. Pages of results
 * come from StubServer, a footer row shows while more can load, and scrolling to the end asks for
 * the next page. The tests clear CheckCache, open the activity, and reach the CheckResultAdapter
 * by unwrapping the HeaderViewListAdapter that ListView puts around it once a header or footer is
 * added.
 */
package com.galnovik.mainfragment.check.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.mainfragment.check.CheckCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckResultActivityTest {
	private CheckResultActivity activity;
	private ListView list;
	private CheckResultAdapter adapter;

	@Before
	public void setUp() {
		StubServer.start();
		ReflectionHelpers.setStaticField(CheckCache.class, "cache", null);
	}

	private void open() {
		activity = Robolectric.buildActivity(CheckResultActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.check_result_list);
		adapter = (CheckResultAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The user scrolls to the end of the list and lets go. */
	private void scrollToEnd() {
		// Robolectric does not scroll, so the list's scroll listener is read from its private
		// field and called directly: first the last row is reported visible, then going idle makes
		// the activity load the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsTheMatchingSeriesPageByPage() {
		CheckCache.getInstance().setLevel("紧凑车");
		open();
		assertEquals("选车结果", ((TextView) activity.findViewById(R.id.text_top_bar_title)).getText().toString());
		// A page holds 10 rows; for this level the second page adds only 3, after which the footer
		// is removed because nothing more is left to load.
		Await.until(() -> adapter.getCount() == 10);
		// The "加载中..." footer row opens no car.
		list.performItemClick(null, 10, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		scrollToEnd();
		Await.until(() -> adapter.getCount() == 13);
		assertEquals(0, list.getFooterViewsCount());

		CheckResultItem first = adapter.getData().get(0);
		// The row the adapter builds must show the same name as its data item.
		assertEquals(first.name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.car_search_item_text_name)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.name, details.getStringExtra("title"));
		assertEquals(first.id, details.getStringExtra("id"));
		// The details screen gets the item's name as title and its id, so a change to those extras
		// must change both sides.
		assertEquals(4, details.getIntExtra("typeFrom", 0));
	}

	@Test
	public void aPageThatFailedLoadsOnTheNextScroll() {
		open();
		Await.until(() -> adapter.getCount() == 10);
		// Within Lists.unreachable the page request fails and shows 网络错误; the next scroll
		// afterwards must load that same page, giving 20 rows instead of skipping one.
		Lists.unreachable(() -> {
			scrollToEnd();
			Await.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		});
		scrollToEnd();
		Await.until(() -> adapter.getCount() == 20);
	}
}
