/*
 * Checks the guide pager in both modes chosen by the isGotoMain extra. Without it, the start
 * button on the last of five pages just finishes the guide. With it, the skip button finishes the
 * guide and opens the main tab screen. The pager keeps only some pages as children, so the start
 * button is found by scanning those children for the visible one.
 */
package com.galnovik.guidepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnovik.car.R;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidePageFragmentActivityTest {

	private static GuidePageFragmentActivity open(boolean gotoMain) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidePageFragmentActivity.class).putExtra("isGotoMain", gotoMain);
		return Robolectric.buildActivity(GuidePageFragmentActivity.class, intent).setup().get();
	}

	@Test
	public void pagesThroughTheGuide() {
		GuidePageFragmentActivity activity = open(false);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_GuidePage);
		assertEquals(5, pager.getAdapter().getCount());
		// On the first page the start button is hidden.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.start).getVisibility());
		pager.setCurrentItem(4);
		View start = null;
		// Child order need not follow page order, so the children are searched instead of indexing
		// page 4.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.start).getVisibility() == View.VISIBLE) {
				start = pager.getChildAt(i).findViewById(R.id.start);
			}
		}
		start.performClick();
		assertTrue(activity.isFinishing());
		// No next activity means that, outside the first-run mode, finishing only returns to the
		// caller.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// From the first start, skipping goes on to the main screen.
		GuidePageFragmentActivity first = open(true);
		first.findViewById(R.id.jump).performClick();
		assertTrue(first.isFinishing());
		assertEquals(FragmentTabhostMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}
}
