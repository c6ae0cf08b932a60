/*
 * Drives the car-filter tab of the main screen through Robolectric, checking both the CheckCache
 * singleton and the match count shown on check_car_btn. Each test clears CheckCache, opens
 * FragmentTabhostMainActivity on tab 1, and then taps grid cells, the expand toggle, the clear
 * button and the price ruler. The count comes back from StubServer after the screen is already
 * shown, so it is polled with Await rather than read once. CheckCache is the state the fragment
 * and these tests share: cachedChoiceIsRestored fills it before open() to check that the grids
 * read it back.
 */
package com.galnovik.mainfragment.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.mainfragment.CustomFragmentTabHost;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.mainfragment.check.result.CheckResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckCarFragmentTest {
	private FragmentTabhostMainActivity activity;

	@Before
	public void setUp() {
		StubServer.start();
		// Clears the singleton held in CheckCache's static field so choices made in one test do
		// not carry into the next.
		ReflectionHelpers.setStaticField(CheckCache.class, "cache", null);
	}

	/** Opens the tabbed main screen on its car-filter tab. */
	private void open() {
		activity = Robolectric.buildActivity(FragmentTabhostMainActivity.class).setup().get();
		((CustomFragmentTabHost) activity.findViewById(R.id.fragment_tabhost)).setCurrentTab(1);
		// Runs the pending main-looper tasks so the tab switch and fragment creation have finished
		// before any view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridLinearlayout grid(int id) {
		return (GridLinearlayout) activity.findViewById(id);
	}

	private void tap(int gridId, int cell) {
		// findViewWithTag compares the boxed Integer, so cells must be tagged with their index;
		// cell 2 is the third cell of the grid.
		grid(gridId).findViewWithTag(cell).performClick();
	}

	private void awaitCount(int n) {
		// Polls until the button shows the count for n, e.g. n = 70 waits for 共有70辆车符合要求.
		Await.until(() -> ("共有" + n + "辆车符合要求").equals(text(R.id.check_car_btn)));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void countsTheCarsThatMatch() {
		open();
		// 70 matches with nothing chosen; level cell 2 narrows this to 36, adding the automatic
		// transmission to 18, and clearing the level leaves 35 for the transmission alone.
		awaitCount(70);
		tap(R.id.check_car_grid_level, 2);
		assertEquals("紧凑车", CheckCache.getInstance().getLevel());
		awaitCount(36);

		// The more view is a toggle: this first click shows the hidden section and relabels it 收起,
		// and the second click below hides the section again.
		activity.findViewById(R.id.check_car_more_view).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_car_invisable).getVisibility());
		assertEquals("收起", text(R.id.check_car_more));
		tap(R.id.check_car_invisable_transmission_auto, 1);
		assertEquals("自动", CheckCache.getInstance().getAuto());
		awaitCount(18);

		activity.findViewById(R.id.check_car_level_clear).performClick();
		// The clear button unsets the level cell that was chosen, and the count is asked for again
		// without it.
		assertFalse(grid(R.id.check_car_grid_level).getBs()[2]);
		awaitCount(35);
		activity.findViewById(R.id.check_car_more_view).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.check_car_invisable).getVisibility());

		// Robolectric only records started activities, so the test checks the recorded intent's
		// component instead of a new screen.
		activity.findViewById(R.id.check_car_btn).performClick();
		assertEquals(CheckResultActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cachedChoiceIsRestored() {
		// setLevel, setCountry and setConfig called twice keep both values, which is why two cells
		// end up selected in each of those grids.
		CheckCache cache = CheckCache.getInstance();
		cache.setLowPrice(10);
		cache.setHightPrice(30);
		cache.setLevel("紧凑车");
		cache.setLevel("SUV");
		cache.setCountry("德国");
		cache.setCountry("日本");
		cache.setBody("三厢");
		cache.setConfig("天窗");
		cache.setConfig("GPS导航");
		open();
		boolean[] level = grid(R.id.check_car_grid_level).getBs();
		// 紧凑车 is restored as level cell 2 and SUV as cell 7; the country, body and config grids
		// are checked the same way.
		assertTrue(level[2] && level[7]);
		boolean[] country = grid(R.id.check_car_grid_country).getBs();
		assertTrue(country[1] && country[5]);
		assertTrue(grid(R.id.check_car_invisable_body).getBs()[1]);
		boolean[] config = grid(R.id.check_car_invisable_config).getBs();
		assertTrue(config[0] && config[4]);
		// Low 10 and high 30 are shown as 10-30万, and the whole combined filter matches 3 cars.
		assertEquals("10-30万", text(R.id.check_car_price));
		awaitCount(3);

		// Untapping a restored country leaves the other one chosen.
		tap(R.id.check_car_grid_country, 5);
		assertEquals("德国", cache.getCountry());
	}

	@Test
	public void rulerPriceFromThumbPosition() {
		open();
		RulerView ruler = (RulerView) activity.findViewById(R.id.chekc_car_rule);
		// Reads the ruler's private geometry by reflection: pointStart's x is where tick 0 sits,
		// companyDistance is the tick spacing, and the thumb bitmap's width is needed to reach its
		// centre.
		float start = ((Point) ReflectionHelpers.getField(ruler, "pointStart")).x;
		float interval = ReflectionHelpers.getField(ruler, "companyDistance");
		float thumb = ((android.graphics.Bitmap) ReflectionHelpers.getField(ruler, "bitmapLeft")).getWidth();
		// The low thumb is grabbed below the centre line and the high one above it, each 30 pixels
		// plus half a thumb away from the middle.
		float below = ruler.getHeight() / 2 + 30 + thumb / 2, above = ruler.getHeight() / 2 - 30 - thumb / 2;

		// 5 per tick up to 25, then 3 per tick in thirds, then 4 per tick in quarters.
		drag(ruler, thumb / 2, start + 5.3f * interval, below);
		// Only the low thumb has moved, so the label shows just the lower bound.
		assertEquals("10万以上", text(R.id.check_car_price));
		drag(ruler, ruler.getWidth() - thumb / 2, start + 22.5f * interval, above);
		assertEquals("10-32万", text(R.id.check_car_price));
		assertEquals(10, CheckCache.getInstance().getLowPrice());
		assertEquals(32, CheckCache.getInstance().getHightPrice());
		// The 10-32 range narrows the match count to 51.
		awaitCount(51);
		drag(ruler, start + 22.5f * interval, start + 30.6f * interval, above);
		assertEquals("10-62万", text(R.id.check_car_price));
		drag(ruler, start + 5 * interval, 0, below);
		// Dragging the low thumb to the far left clears the lower bound, so only the upper one is
		// shown.
		assertEquals("62万以下", text(R.id.check_car_price));
		drag(ruler, start + 30.6f * interval, ruler.getWidth(), above);
		// With both thumbs at the ends the price is unrestricted and reads 不限.
		assertEquals("不限", text(R.id.check_car_price));
		drag(ruler, thumb / 2, start + 20 * interval, below);
		assertEquals("25万以上", text(R.id.check_car_price));

		// The thumbs are where they were on the next visit: a touch that does not move keeps the price.
		open();
		RulerView again = (RulerView) activity.findViewById(R.id.chekc_car_rule);
		drag(again, start + 20 * interval, start + 20 * interval, below);
		assertEquals("25万以上", text(R.id.check_car_price));
	}

	/** Drags a thumb (the low one below the line, the high one above it) from x to x2 and lifts. */
	private static void drag(RulerView ruler, float x, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		// Every event uses the same time as its down time and event time.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves toward x2 in steps of at most 50 pixels and clamps the last step so the float
		// comparison ends exactly on x2; from 10 to 120 the moves go to 60, 110 and 120, and with
		// x equal to x2 no move is sent.
		for (float to = x; to != x2;) {
			to = x2 > to ? Math.min(x2, to + 50) : Math.max(x2, to - 50);
			ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
		}
		// The up event at x2 lets the thumb go there.
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0));
	}
}
