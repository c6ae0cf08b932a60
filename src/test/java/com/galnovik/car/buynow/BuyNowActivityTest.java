/*
 * Checks the brand grid of BuyNowActivity. Its list rows are a hot-brand title, rows of brand
 * cells, an all-brands title and further cell rows. Tapping a cell starts BuyNowTypeActivity with
 * the brand name as the TAG_ID extra.
 */
package com.galnovik.car.buynow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyNowActivityTest {

	@Test
	public void brandCellsOpenTheSeriesOfTheirBrand() {
		BuyNowActivity activity = Robolectric.buildActivity(BuyNowActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.buy_car_now_list);
		assertEquals("热门品牌", ((TextView) Lists.row(list, 0).findViewById(R.id.buy_now_item_title_text)).getText().toString());
		// 15 hot brands make 4 rows, so the second title is row 5 and the first cell after it is 奥迪.
		assertEquals("全部品牌", ((TextView) Lists.row(list, 5).findViewById(R.id.buy_now_item_title_text)).getText().toString());
		// Row 1 is the first row of hot-brand cells; its second child is the cell checked here.
		ViewGroup hot = (ViewGroup) Lists.row(list, 1);
		assertEquals("丰田", ((TextView) hot.getChildAt(1).findViewById(R.id.buy_car_now_item_child_text)).getText().toString());
		hot.getChildAt(1).findViewById(R.id.buy_car_now_item_child_parent).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowTypeActivity.class.getName(), next.getComponent().getClassName());
		// The extra carries the brand's name, not a numeric id.
		assertEquals("丰田", next.getStringExtra(BuyNowTypeActivity.TAG_ID));

		((ViewGroup) Lists.row(list, 6)).getChildAt(0).findViewById(R.id.buy_car_now_item_child_parent).performClick();
		// Row 6 is the first cell row after the all-brands title at row 5, so its first cell is
		// the first brand of the full list.
		assertEquals("奥迪", shadowOf(activity).getNextStartedActivity().getStringExtra(BuyNowTypeActivity.TAG_ID));
	}
}
