/*
 * Opens the address map with semicolon-separated lists of latitudes, longitudes and names. It
 * checks that tapping a pin's view adds a button named after that place and that tapping the
 * button removes it again. It also checks that lists of different lengths make the screen toast
 * and finish.
 */
package com.galnovik.car.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowAddressMapTest {

	/**
	 * Each extra holds one value per place, split on ";". The helper only creates the activity, so
	 * each test chooses how far to drive its lifecycle.
	 */
	private ActivityController<ShowAddressMap> open(String lat, String lon, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAddressMap.class)
				.putExtra(ShowAddressMap.TAG_LAT, lat).putExtra(ShowAddressMap.TAG_LON, lon).putExtra(ShowAddressMap.TAG_NAME, name);
		return Robolectric.buildActivity(ShowAddressMap.class, intent).create();
	}

	@Test
	public void pinsEachPlaceAndNamesTheTappedPin() {
		// The activity is taken through start, resume and visible here, so its map has children to
		// tap.
		MapView map = open("32.0100;31.9900", "118.7610;118.7760", "城东4S店;汽车销售服务店").start().resume().visible().get().findViewById(R.id.bmapView);
		assertEquals(2, map.getChildCount());
		map.getChildAt(1).performClick();
		// Tapping child 1 adds a third child: a Button with the second place's name.
		assertEquals(3, map.getChildCount());
		assertEquals("汽车销售服务店", ((Button) map.getChildAt(2)).getText().toString());
		map.getChildAt(2).performClick();
		// Tapping that Button removes it, and the map is back to two children.
		assertEquals(2, map.getChildCount());
	}

	@Test
	public void listsOfDifferentLengthsCloseTheMap() {
		// Two latitudes against one longitude; the screen finishes during create alone, with no
		// later lifecycle step.
		assertTrue(open("32.01;31.99", "118.76", "甲;乙").get().isFinishing());
		assertEquals("坐标数据错误", ShadowToast.getTextOfLatestToast());
	}
}
