/*
 * Drives the brand guide screen in two modes. In browse mode a tap opens the series screen for
 * that brand; in choose mode it finishes with the brand as its result. The hot brands come from a
 * comma-separated string in the account manager and show as a grid in list row 0. Under that grid,
 * titles and brands alternate in the adapter's data, so a list position is the data index plus
 * one. A letter index strip beside the list is touched at computed heights to check which group it
 * scrolls to.
 */
package com.galnovik.car.buynow.listguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.car.buynow.Lists;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;
import com.galnovik.car.search.CarSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyNowListGuideActivityTest {

	/**
	 * The choose flag travels in the intent under TAG_CHOOSE, so the activity reads it at creation
	 * and tests cannot switch mode later.
	 */
	private BuyNowListGuideActivity open(boolean choose) {
		Intent intent = new Intent().putExtra(BuyNowListGuideActivity.TAG_CHOOSE, choose);
		return Robolectric.buildActivity(BuyNowListGuideActivity.class, intent).setup().get();
	}

	@Test
	public void hotBrandsAndGroupedBrandsOpenTheSeriesOrAnswerTheChoice() {
		// Set before open, because the grid is built from this string when the activity starts;
		// its order gives the grid positions, so position 1 is 奥迪.
		BaseBtApp.getInstance().accountManager.setHotbrands("宝马,奥迪,阿斯顿·马丁");
		BuyNowListGuideActivity activity = open(false);
		ListView list = activity.listGuideView.getListView();
		GridView grid = activity.findViewById(R.id.small_car_head_item_grid);
		assertEquals(3, grid.getCount());
		// Position 1 and id 1 both point at the second hot brand, 奥迪.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyNowTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("奥迪", next.getStringExtra(BuyNowTypeActivity.TAG_ID));
		// A grid tap marks the brand as a hot car.
		assertTrue(next.getBooleanExtra(BuyNowTypeActivity.TAG_IS_HOT_CAR, false));

		// Row 0 is the grid, row 1 the "A" title, row 2 its first brand.
		assertEquals("A", ((TextView) Lists.row(list, 1).findViewById(R.id.list_guide_title)).getText().toString());
		Lists.tap(list, 1);
		// A title row starts nothing, so the next started activity is still null.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Lists.tap(list, 2);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals("奥迪", next.getStringExtra(BuyNowTypeActivity.TAG_ID));
		// The default here is true, so the check also fails when the extra is missing, not only
		// when it is set to true.
		assertTrue(!next.getBooleanExtra(BuyNowTypeActivity.TAG_IS_HOT_CAR, true));

		activity.findViewById(R.id.btn_top_bar_search).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CarSearchActivity.class.getName(), next.getComponent().getClassName());
		// The search screen opens with type 0, read with a default of -1 so that a missing extra
		// fails.
		assertEquals(0, next.getIntExtra(CarSearchActivity.TAG_TYPE, -1));
	}

	@Test
	public void inChooseModeAPickIsAnswered() {
		BuyNowListGuideActivity activity = open(true);
		Lists.tap(activity.listGuideView.getListView(), 2);
		// In choose mode the tap finishes the screen at once, with no activity started.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result extra key is spelled "band".
		assertEquals("奥迪", shadowOf(activity).getResultIntent().getStringExtra("band"));
	}

	@Test
	public void brandsGroupUnderTheirPinyinInitialAndTheIndexJumpsToTheGroup() {
		BuyNowListGuideActivity activity = open(false);
		// Data holds title rows (type 0, with text) and brand rows (with name and pinYin) in
		// display order.
		ArrayList<HeadViewItem> data = activity.listGuideView.getAdapter().data;
		Map<String, String> group = new HashMap<String, String>();
		// Starts empty, so the first title compares greater than it whatever letter it is.
		String letter = "";
		for (HeadViewItem item : data) {
			if (item.type == 0) {
				// Titles must rise strictly, which rules out a letter appearing twice or out of
				// order.
				assertTrue(item.text + " after " + letter, item.text.compareTo(letter) > 0);
				letter = item.text;
			} else {
				// Every brand's pinYin must equal the letter of the last title above it.
				assertEquals(item.name, letter, item.pinYin);
				// Keyed by name, so a brand listed twice is counted once.
				group.put(item.name, letter);
			}
		}
		// 74 distinct brand names across all groups.
		assertEquals(74, group.size());
		// Latin names group by their first letter; Chinese names group by their pinyin initial, as
		// for 长安 and 长城 under C and 一汽 under Y.
		String[][] expected = {{"奥迪", "A"}, {"长安", "C"}, {"长城", "C"}, {"DS", "D"}, {"JEEP", "J"}, {"MINI", "M"},
				{"讴歌", "O"}, {"一汽", "Y"}, {"众泰", "Z"}};
		for (String[] e : expected) {
			assertEquals(e[0], e[1], group.get(e[0]));
		}

		ListView list = activity.listGuideView.getListView();
		int c = indexOfTitle(data, "C");
		touchIndex(activity.listGuideView, 3);
		// The list position is the data index plus one because of the hot-brand grid header, so
		// the C title is the first visible row.
		assertEquals(c + 1, list.getFirstVisiblePosition());
		assertEquals("C", ((TextView) list.getChildAt(0).findViewById(R.id.list_guide_title)).getText().toString());
		touchIndex(activity.listGuideView, 0);
		// Entry 0, the hot symbol, scrolls back to the grid at position 0.
		assertEquals(0, list.getFirstVisiblePosition());
		// No brand starts with I: the list stays where it is.
		touchIndex(activity.listGuideView, 9);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	/**
	 * Returns -1 when no title has that letter.
	 */
	private static int indexOfTitle(ArrayList<HeadViewItem> data, String letter) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).type == 0 && data.get(i).text.equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	/** Touches the index strip at its entry i (0 is the hot symbol, 1..26 are A..Z) and lifts the finger. */
	private static void touchIndex(ListGuideView view, int i) {
		// The strip is split into 27 equal slices and the touch lands in the middle of slice i;
		// with a height of 270, i = 3 gives y = 35.
		float y = (i + 0.5f) * view.layout_text.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		view.layout_text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		view.layout_text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Runs the main looper so that the scroll posted by the touch takes effect before the
		// caller reads positions.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
