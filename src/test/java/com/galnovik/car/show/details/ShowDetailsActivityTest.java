/*
 * Tests a show's detail screen, whose ListGuideView mixes brand rows, marked type 1, with other
 * rows. The first test opens show 1 with only its id inside Lists.unreachable, waits for the empty
 * prompt, and checks that the ticket button then starts nothing. The second loads ten brands and
 * pages to fifteen after a failed first try. It then checks the address map, the ticket, and the
 * brand picker, whose result filters the list down to one brand. Finally it checks the tap that
 * opens that brand's models.
 */
package com.galnovik.car.show.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.buynow.listguide.ListGuideAdapter;
import com.galnovik.car.buynow.listguide.ListGuideView;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;
import com.galnovik.car.map.ShowAddressMap;
import com.galnovik.myticket.GetTicketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsActivityTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/**
	 * Counts type-1 entries in adapter.data over the first getCount indexes, so the adapter's
	 * count and its data list must agree.
	 */
	private static int brands(ListGuideAdapter adapter) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Example: after the filter below, getCount is 2 and one entry is type 1, so brands
			// returns 1.
			n += adapter.data.get(i).type == 1 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theTicketButtonOfAShowOpenedWithoutItsTicketFlagWaitsForTheDetail() {
		// The home banner opens a show by its id alone; here its detail could not be loaded.
		Lists.unreachable(() -> {
			// Only "id" is passed, without "isCanBuy".
			ShowDetailsActivity activity = Robolectric.buildActivity(ShowDetailsActivity.class, new Intent().putExtra("id", "1")).setup().get();
			Await.until(() -> activity.findViewById(R.id.loading_empty_prompt_linear).getVisibility() == View.VISIBLE);
			activity.findViewById(R.id.show_detail_btn).performClick();
			// With the detail not loaded, the ticket click must start nothing.
			assertNull(shadowOf(activity).getNextStartedActivity());
		});
	}

	@Test
	public void showHeaderBrandsPagedMapBrandFilterAndTicket() {
		ShowDetailsActivity activity = Robolectric.buildActivity(ShowDetailsActivity.class,
				new Intent().putExtra("id", "1").putExtra("isCanBuy", "1")).setup().get();
		ListGuideView guide = activity.findViewById(R.id.show_details_list);
		ListView list = guide.getListView();
		ListGuideAdapter adapter = guide.getAdapter();
		// The first page brings ten brands, and the header name is checked only after they arrive.
		Await.until(() -> brands(adapter) == 10);
		assertEquals("2026武汉国际车展", ((TextView) activity.findViewById(R.id.car_show_details_name)).getText().toString());

		// The show has 15 brands: the second page brings the last five, also after its first try failed, then the
		// paging ends.
		Lists.dragAtEndUnreachable(list);
		// The unreachable drag comes first, so this drag must still bring the page that failed: 10
		// + 5 = 15.
		Lists.dragAtEnd(list);
		Await.until(() -> brands(adapter) == 15);
		// Five is less than a page of ten, so paging ends and no footer is left.
		assertEquals(0, list.getFooterViewsCount());

		Lists.row(list, 0);
		activity.findViewById(R.id.car_show_details_add).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowAddressMap.class.getName(), next.getComponent().getClassName());
		// The latitude goes to the map as the string "30.5531".
		assertEquals("30.5531", next.getStringExtra(ShowAddressMap.TAG_LAT));
		assertEquals("武汉国际博览中心", next.getStringExtra(ShowAddressMap.TAG_NAME));

		activity.findViewById(R.id.show_detail_btn).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GetTicketActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));

		activity.findViewById(R.id.buy_now_details_tui_jian).performClick();
		// The picker is started for a result with "choose" true. receiveResult then hands back
		// "band" = "大众" as the picked brand.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BuyNowListGuideActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertTrue(pick.intent.getBooleanExtra("choose", false));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("band", "大众"));
		// After the filter the list holds two entries, one of them a brand, and the brand sits at
		// data index 1.
		Await.until(() -> brands(adapter) == 1 && adapter.getCount() == 2);
		assertEquals("大众", adapter.data.get(1).name);

		// List position 2 is data index 1 plus the header. The brand's name goes to
		// BuyNowTypeActivity as TAG_ID.
		Lists.tap(list, 2);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("大众", next.getStringExtra(BuyNowTypeActivity.TAG_ID));
	}
}
