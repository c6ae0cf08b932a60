/*
 * Walks the step-by-step car picker, where each step row opens a list and the chosen value shows
 * in that row. Step 1 is brand, 2 series, 3 model and 4 colour. A step is refused with a toast
 * until the step before it has a value. Series, models and colours load from the stub server in
 * turn, each after the choice above it. When all four are chosen, the go-buy button opens the
 * configuration screen for the chosen model.
 */
package com.galnovik.car.intelligence.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.details.config.BuyNowDetailsConfigActivity;
import com.galnovik.car.buynow.listguide.ListGuideView;
import com.galnovik.car.buynow.type.BuyNowTypeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntelligenceSearchActivityTest {
	/**
	 * Set fresh by open before every test.
	 */
	private IntelligenceSearchActivity activity;
	/**
	 * The list of step rows; row n holds step n's current choice.
	 */
	private ListView steps;

	@Before
	public void open() {
		StubServer.start();
		activity = Robolectric.buildActivity(IntelligenceSearchActivity.class).setup().get();
		steps = activity.findViewById(R.id.intelligence_search_list);
	}

	/**
	 * Reads the value shown in step row n; it is empty while that step has no choice.
	 */
	private String chosen(int step) {
		return ((TextView) Lists.row(steps, step).findViewById(R.id.intellgience_item_data)).getText().toString();
	}

	/**
	 * Matches only series items by name, skips group titles, and returns -1 if none match.
	 */
	private int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof BuyNowTypeItem && name.equals(((BuyNowTypeItem) item).name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aGroupNamedWithinAnEarlierGroupsNameKeepsItsSeries() {
		Lists.tap(steps, 1);
		ListGuideView brands = activity.findViewById(R.id.main_list_guid);
		int baoma = 0;
		// This loop has no bound and throws once it runs past the data if 宝马 is absent.
		while (!"宝马".equals(brands.getAdapter().data.get(baoma).name)) {
			baoma++;
		}
		// The data index is used as the list position, so the test assumes no header row sits in
		// front of the brands here.
		Lists.tap(brands.getListView(), baoma);
		// 宝马's groups are 华晨宝马, then 宝马.
		ListView series = activity.findViewById(R.id.left_drawer_chexin);
		Await.until(() -> series.getCount() > 0);
		// Four rows, two group titles and two series, with 宝马X5 at 3 in the second group.
		assertEquals(4, series.getCount());
		assertEquals(3, position(series, "宝马X5"));
	}

	@Test
	public void brandSeriesModelAndColourThenTheConfigurationScreen() {
		Lists.tap(steps, 2);
		// Step 2 is refused until a brand is chosen.
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.intelligence_go_buy).performClick();
		// The go-buy button checks the same order and refuses with the same toast.
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());

		// Tapping the brand row again shows the same brand list, not a second copy.
		Lists.tap(steps, 1);
		ListGuideView brands = activity.findViewById(R.id.main_list_guid);
		int count = brands.getAdapter().getCount();
		Lists.tap(steps, 1);
		// A second tap on step 1 must not append the brands again, so the count stays the same.
		assertEquals(count, brands.getAdapter().getCount());
		// The index's F (entry 6 of 27) shows the F title at the top.
		View index = brands.getChildAt(1);
		// 6.5/27 of the height is the middle of entry 6, where 0 is the hot symbol and 1 to 6 are
		// A to F; with a height of 270, y = 65.
		float y = 6.5f * index.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Here too the first visible position is used directly as a data index.
		assertEquals("F", brands.getAdapter().data.get(brands.getListView().getFirstVisiblePosition()).text);
		int dazhong = -1;
		// Scans every row and keeps the last match, so dazhong stays -1 if 大众 is missing.
		for (int i = 0; i < count; i++) {
			if ("大众".equals(brands.getAdapter().data.get(i).name)) {
				dazhong = i;
			}
		}
		Lists.tap(brands.getListView(), dazhong);
		assertEquals("大众", chosen(1));

		ListView series = activity.findViewById(R.id.left_drawer_chexin);
		// Six rows: two group titles and four series, as on the series screen.
		Await.until(() -> series.getCount() == 6);
		Lists.tap(steps, 3);
		// Step 3 is refused while no series is chosen.
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		Lists.tap(steps, 2);
		// A group title is no series.
		Lists.tap(series, 0);
		// A tap on a group title leaves the series step empty.
		assertEquals("", chosen(2));
		Lists.tap(series, position(series, "朗逸"));
		assertEquals("朗逸", chosen(2));

		ListView models = activity.findViewById(R.id.left_drawer_peizhi);
		// Ten models for the series are loaded after the series is chosen.
		Await.until(() -> models.getCount() == 10);
		Lists.tap(steps, 3);
		Lists.tap(models, 0);
		assertEquals("2026款 2.0L 手动舒适型", chosen(3));
		activity.findViewById(R.id.intelligence_go_buy).performClick();
		// With three steps set, go-buy now asks for the colour.
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());

		ListView colours = activity.findViewById(R.id.left_drawer_color);
		// Colours load after a model is picked, so the test waits for them.
		Await.until(() -> colours.getCount() > 0);
		Lists.tap(steps, 4);
		Lists.tap(colours, 1);
		assertEquals("曜石黑", chosen(4));
		activity.findViewById(R.id.intelligence_go_buy).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowDetailsConfigActivity.class.getName(), next.getComponent().getClassName());
		// The configuration screen gets the id "1005" under "id" for the chosen model.
		assertEquals("1005", next.getStringExtra("id"));
	}
}
