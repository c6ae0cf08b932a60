/*
 * Tests the car search screen against the stub server. open builds it with search type 0 and
 * unwraps the CarSearchAdapter from the ListView's header wrapper, so counts leave out header and
 * footer rows. search types a word and clicks the search button. The tests cover opening a found
 * series, matching a word in other case, paging in tens with the footer removed after a short
 * page, and refusing empty input, no results and a missing type.
 */
package com.galnovik.car.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarSearchActivityTest {
	private CarSearchActivity activity;
	private ListView list;
	private CarSearchAdapter adapter;

	@Before
	public void open() {
		StubServer.start();
		activity = Robolectric.buildActivity(CarSearchActivity.class, new Intent().putExtra(CarSearchActivity.TAG_TYPE, 0)).setup().get();
		list = activity.findViewById(R.id.car_search_list);
		// The ListView's adapter is a HeaderViewListAdapter, so getWrappedAdapter gives the plain
		// rows that the count checks use.
		adapter = (CarSearchAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Results come back later, so every caller waits on the adapter count after calling this.
	 */
	private void search(String word) {
		((EditText) activity.findViewById(R.id.add_choose_edit)).setText(word);
		activity.findViewById(R.id.add_choose_edit_btn).performClick();
	}

	@Test
	public void wordSearchListsSeriesThatOpenTheirModels() {
		search("大众");
		Await.until(() -> adapter.getCount() == 6);
		// Row 3 is read and then tapped at the same position, so the extras below belong to the
		// row whose name was checked.
		assertEquals("朗逸", ((TextView) Lists.row(list, 3).findViewById(R.id.car_search_item_text_name)).getText().toString());
		Lists.tap(list, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra(BuyNowDetailsActivity.TAG_ID));
		assertEquals("朗逸", next.getStringExtra(BuyNowDetailsActivity.TAG_TITLE));
		// The word travels to the details screen as TAG_SEARCH_KEY together with
		// TYPE_FROM_KEY_SEARCH, and the models shown there are narrowed by it.
		assertEquals("大众", next.getStringExtra(BuyNowDetailsActivity.TAG_SEARCH_KEY));
		assertEquals(BuyNowDetailsActivity.TYPE_FROM_KEY_SEARCH, next.getIntExtra(BuyNowDetailsActivity.TAG_TYPE_FROM, -1));

		// the series found by a word in other case lists its models that hold the word alike
		search("gl8");
		Await.until(() -> adapter.getCount() == 1);
		// The only row is tapped at position 1, because positions given to Lists count the list's
		// header.
		Lists.tap(list, 1);
		BuyNowDetailsActivity details = Robolectric.buildActivity(BuyNowDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView models = details.findViewById(R.id.buy_now_details_list);
		// Two of that series' models hold "gl8" in some case.
		Await.until(() -> ((HeaderViewListAdapter) models.getAdapter()).getWrappedAdapter().getCount() == 2);
	}

	@Test
	public void aFullPageLoadsMoreAndAShortPageEndsThePaging() {
		search("汽");
		Await.until(() -> adapter.getCount() == 10);
		// A full page of ten keeps one footer. Dragging at the end adds a page of four (10 + 4 =
		// 14), and since 4 is under 10 the footer goes away.
		assertEquals(1, list.getFooterViewsCount());
		Lists.dragAtEnd(list);
		Await.until(() -> adapter.getCount() == 14);
		assertEquals(0, list.getFooterViewsCount());
		// A new search replaces the rows.
		search("速腾");
		// The count drops to 1, not 15, so a new search replaces the rows instead of adding to
		// them.
		Await.until(() -> adapter.getCount() == 1);
	}

	@Test
	public void emptySearchesAndMissingTypesAreRefused() {
		// An empty word is checked right away, so the toast is asserted with no wait.
		search("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, adapter.getCount());
		search("没有这个车");
		// A word with no match ends with the "数据加载完毕" toast and leaves no rows.
		Await.until(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, adapter.getCount());

		// With no TAG_TYPE extra, only create() is run; the activity must finish itself and give
		// the "无搜索类型" toast.
		CarSearchActivity untyped = Robolectric.buildActivity(CarSearchActivity.class).create().get();
		assertTrue(untyped.isFinishing());
		assertEquals("无搜索类型", ShadowToast.getTextOfLatestToast());
	}
}
