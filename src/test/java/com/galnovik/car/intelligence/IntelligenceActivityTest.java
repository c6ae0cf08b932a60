/*
 * Opens the intelligent car-pick screen, checks that its seven tiles are laid out with a real
 * size, and checks that its button opens the search screen.
 */
package com.galnovik.car.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.galnovik.car.R;
import com.galnovik.car.intelligence.search.IntelligenceSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntelligenceActivityTest {

	@Test
	public void sevenTilesAndTheButtonThatStartsPickingACar() {
		IntelligenceActivity activity = Robolectric.buildActivity(IntelligenceActivity.class).setup().get();
		ViewGroup tiles = activity.findViewById(R.id.intelligence_container);
		assertEquals(7, tiles.getChildCount());
		for (int i = 0; i < 7; i++) {
			// Width and height above 0 show that each tile was measured and laid out, not merely
			// added.
			assertTrue("tile " + i, tiles.getChildAt(i).getWidth() > 0 && tiles.getChildAt(i).getHeight() > 0);
		}
		activity.findViewById(R.id.intelligence_btn).performClick();
		assertEquals(IntelligenceSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
