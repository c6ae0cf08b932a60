/*
 * Opens the series screen for one brand and reads the rows it builds from the stub server. Group
 * title rows and series rows are mixed in one list. Tapping a series starts the details screen
 * with its id and name, while tapping a title starts nothing. A brand with no series shows the
 * empty panel in place of the list.
 */
package com.galnovik.car.buynow.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyNowTypeActivityTest {

	/**
	 * The server is started but not reset, since these tests only read data.
	 */
	@Before
	public void server() {
		StubServer.start();
	}

	private BuyNowTypeActivity open(String brand) {
		// The brand name itself is the TAG_ID extra; the screen loads its series by name.
		return Robolectric.buildActivity(BuyNowTypeActivity.class, new Intent().putExtra(BuyNowTypeActivity.TAG_ID, brand)).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void seriesOfABrandAreGroupedAndOpenTheirModels() {
		BuyNowTypeActivity activity = open("大众");
		ListView list = activity.findViewById(R.id.buy_now_type_list);
		// Six rows: the 一汽-大众 title, two series, the 上汽大众 title, two series.
		Await.until(() -> list.getCount() == 6);
		// The top bar title is found on the decor view and shows the brand passed in.
		assertEquals("大众", text(activity.getWindow().getDecorView(), R.id.text_top_bar_title));
		assertEquals("一汽-大众", text(Lists.row(list, 0), R.id.buy_now_item_title_text));
		assertEquals("速腾", text(Lists.row(list, 1), R.id.buy_now_item_type_text_name));
		assertEquals("上汽大众", text(Lists.row(list, 3), R.id.buy_now_item_title_text));
		assertEquals("朗逸", text(Lists.row(list, 4), R.id.buy_now_item_type_text_name));
		assertEquals("10.9-23.0万", text(Lists.row(list, 4), R.id.buy_now_item_type_text_price));

		Lists.tap(list, 3);
		// Row 3 is a group title, so it starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Lists.tap(list, 4);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra(BuyNowDetailsActivity.TAG_ID));
		assertEquals("朗逸", next.getStringExtra(BuyNowDetailsActivity.TAG_TITLE));
		// The details screen is told it was reached from this flow, so a missing extra reads as -1
		// and fails.
		assertEquals(BuyNowDetailsActivity.TYPE_FROM_BUY_NOW, next.getIntExtra(BuyNowDetailsActivity.TAG_TYPE_FROM, -1));
	}

	@Test
	public void aGroupNamedWithinAnEarlierGroupsNameKeepsItsRows() {
		// 宝马's groups are 华晨宝马, then 宝马.
		ListView list = open("宝马").findViewById(R.id.buy_now_type_list);
		// Waits for any rows, then asserts exactly 4, so a list that splits wrongly fails here and
		// does not just time out.
		Await.until(() -> list.getCount() > 0);
		assertEquals(4, list.getCount());
		// The second group 宝马 still gets its own title, even though its name lies inside 华晨宝马.
		assertEquals("宝马", text(Lists.row(list, 2), R.id.buy_now_item_title_text));
		assertEquals("宝马X5", text(Lists.row(list, 3), R.id.buy_now_item_type_text_name));
	}

	@Test
	public void aBrandWithoutSeriesShowsTheEmptyPanel() {
		BuyNowTypeActivity activity = open("红旗");
		View empty = activity.findViewById(R.id.loading_empty_prompt_linear);
		Await.until(() -> empty.getVisibility() == View.VISIBLE);
		// Once the empty panel shows, the loading panel is GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.loading_prompt_linear).getVisibility());
	}
}
