/*
 * Shared helpers for list tests under Robolectric. row and tap scroll a ListView until a position
 * has a real child view. The drag helpers feed made-up MotionEvent sequences through
 * dispatchTouchEvent. unreachable points NetUrlFactory's static root URL at port 1 and restores it
 * even if the body throws. dragAtEndUnreachable combines the two and waits for the network-error
 * toast.
 */
package com.galnovik.car.buynow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnovik.Await;
import com.galnovik.net.control.NetUrlFactory;

import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: rows of a shown list, a finger drag on it, a slow drag at its end as a user makes to load more, and a
 * server that can't be reached.
 */
public class Lists {

	/** The row view at an adapter position, scrolled into view. */
	public static View row(ListView list, int position) {
		// Only positions outside the visible range are scrolled. setSelection asks for a layout,
		// which runs only when the main looper is idled, and only then do the children change.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A ListView's children are only its visible rows, so the child index is the position
		// minus the first visible one. For example, position 6 with rows 3 to 9 shown is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a row as the list reports it. */
	public static void tap(ListView list, int position) {
		// Passes the adapter's own item id, so a listener that reads the id gets what a real tap
		// would give.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Scrolls to the last row and drags up slowly there, which ends in an idle scroll state at the bottom. */
	public static void dragAtEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger starts at 80% of the list's height and moves up 10 px per second for ten
		// steps, 100 px in all. At that speed the velocity is near zero, so the drag ends without
		// a fling.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - 100, 0));
		// Runs the work the drag posted to the main looper before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragging the list by dy from y, then lifting. */
	public static void drag(ListView list, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** Runs body while the server can't be reached, so that each request it makes fails. */
	public static void unreachable(Runnable body) {
		// The old root is kept and put back in finally. The field is static, so otherwise the dead
		// address would carry into later tests.
		String root = NetUrlFactory.defaultRootUrl;
		NetUrlFactory.defaultRootUrl = "http://www.autoshop.example:1/api.php";
		try {
			body.run();
		} finally {
			NetUrlFactory.defaultRootUrl = root;
		}
	}

	/** dragAtEnd while the server can't be reached, until the screen tells of the network error. */
	public static void dragAtEndUnreachable(ListView list) {
		unreachable(() -> {
			dragAtEnd(list);
			Await.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
