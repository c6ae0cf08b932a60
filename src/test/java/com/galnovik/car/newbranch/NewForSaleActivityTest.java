/*
 * Checks the weekly special-car screen against the special server's clock. It shows this week's
 * sign-up count, a ticking countdown to this week's end, last week's prices and next week's start.
 * Each test calls open with a day and time, builds the activity on that clock, and waits until the
 * first load has filled the weeks. Ticks are driven by idling Robolectric's main looper. Tapping
 * the three week panels starts the detail screen for this or next week, or the past-weeks list.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewForSaleActivityTest {
	/**
	 * Kept so a test can run the screen through pause, stop and destroy.
	 */
	private ActivityController<NewForSaleActivity> controller;
	private NewForSaleActivity activity;

	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
	}

	/** Opens the screen with the server's clock on this week's day (1 = Monday) at that time. */
	private void open(int day, int hour, int minute, int second) throws Exception {
		// The clock is set before the activity is built, because the screen's first request reads
		// it.
		SpecialServer.clock(day, hour, minute, second);
		controller = Robolectric.buildActivity(NewForSaleActivity.class).setup();
		activity = controller.get();
		// The last-week time is filled in by the same load, so a non-empty value shows the data
		// has arrived.
		Await.until(() -> text(R.id.last_week_time).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * This week's countdown, expected to show ms left; a second or two less is taken as that too (loopj's retry
	 * sleep on another test's thread moves Robolectric's clock).
	 */
	private String countdown(long ms) {
		String shown = text(R.id.this_week_time);
		// Accepts a shown value 1, 2 or 3 seconds below ms and reports it as ms, so the assert
		// compares against the exact expected text.
		for (int late = 1; late <= 3; late++) {
			if (shown.equals("距离结束:" + NewForSaleActivity.formatTime(ms - late * 1000))) {
				return "距离结束:" + NewForSaleActivity.formatTime(ms);
			}
		}
		// Any other text is returned as shown, so the caller's assert fails with the real value.
		return shown;
	}

	private Intent click(int id) {
		// The next started activity is null when the view starts nothing.
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheWeeksWithThisWeeksCountdown() throws Exception {
		open(3, 12, 0, 0);
		assertEquals("36人报名", text(R.id.this_week_num));
		// Wednesday 12:00 to Sunday 20:00 is 4 days and 8 hours: (4 × 24 + 8) × 3600 × 1000 =
		// 374,400,000 ms.
		long left = (4 * 24 + 8) * 3600 * 1000L;
		assertEquals("距离结束:04天08小时00 秒", countdown(left));
		// Idling 61 seconds advances the clock and runs the ticks, so the countdown drops to 4
		// days 7 h 58 min 59 s.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("距离结束:04天07小时58分钟59 秒", countdown(left - 61000));
		TextView yprice = (TextView) activity.findViewById(R.id.last_week_yprice);
		assertEquals("市场价12.0万", yprice.getText().toString());
		// The market price is struck through.
		assertTrue((yprice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(text(R.id.last_week_time).matches("结束时间:\\d{4}-\\d\\d-\\d\\d 20:00"));
		assertTrue(text(R.id.next_week_time).matches("开始时间:\\d{4}-\\d\\d-\\d\\d 10:00"));

		Intent now = click(R.id.zheqi);
		assertEquals(NewForSaleDetailActivity.class.getName(), now.getComponent().getClassName());
		assertEquals("1001", now.getStringExtra("car_id"));
		assertEquals("20", now.getStringExtra("special_car_id"));
		// This week's panel passes isover false, read with a default of true so a missing extra
		// fails.
		assertFalse(now.getBooleanExtra("isover", true));
		Intent next = click(R.id.xiaqi);
		assertEquals("21", next.getStringExtra("special_car_id"));
		// Next week's panel passes special car 21, with isover and isbegin both true.
		assertTrue(next.getBooleanExtra("isover", false) && next.getBooleanExtra("isbegin", false));
		assertEquals(NewForSaleListActivity.class.getName(), click(R.id.wangqi).getComponent().getClassName());

		// a closed screen's countdown stops
		controller.pause().stop().destroy();
		String shown = text(R.id.this_week_time);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(shown, text(R.id.this_week_time));
	}

	@Test
	public void countdownEndsAndEmptyWeeksShowNoActivity() throws Exception {
		// Sunday 19:59:58 leaves 2 seconds before the 20:00 end.
		open(7, 19, 59, 58);
		assertEquals("距离结束:02 秒", countdown(2000));
		// Three seconds passes the end, so the countdown text changes to the ended message.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("活动已结束", text(R.id.this_week_time));

		// open builds a new activity and replaces the fields; at 21:00 the week has already ended
		// when the screen opens.
		open(7, 21, 0, 0);
		assertEquals("活动已结束", text(R.id.this_week_time));
		// Once this week has ended, its panel passes isover true.
		assertTrue(click(R.id.zheqi).getBooleanExtra("isover", false));

		// a week on, next week has no car yet
		open(10, 12, 0, 0);
		assertEquals("0人报名", text(R.id.this_week_num));
		assertEquals(View.GONE, activity.findViewById(R.id.next_week_content).getVisibility());
		// With no next week, its panel is hidden and cannot be clicked.
		assertFalse(activity.findViewById(R.id.xiaqi).isClickable());
	}
}
