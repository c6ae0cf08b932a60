/*
 * Layout drives the callbacks through height changes, and the listener is optional and may be set
 * at any time.
 */
package com.galnovik.car.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells its listener when the soft keyboard opens or closes, seen as this view's height shrinking
 * or growing back.
 */
public class SoftKeyBoardSatusView extends LinearLayout {
	private SoftkeyBoardListener listener;

	public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On the first layout oldh is 0, so the initial sizing is never reported as a keyboard
		// change.
		if (listener == null || oldh == 0) {
			return;
		}
		// keyBoardStatus gets every later change, followed by one direction callback with the
		// difference. A shrink from 1200 to 700 reports 500 as visible, and equal heights report
		// only the status.
		listener.keyBoardStatus(w, h, oldw, oldh);
		if (h < oldh) {
			listener.keyBoardVisable(oldh - h);
		} else if (h > oldh) {
			listener.keyBoardInvisable(h - oldh);
		}
	}

	public interface SoftkeyBoardListener {
		void keyBoardVisable(int move);

		void keyBoardStatus(int w, int h, int oldw, int oldh);

		void keyBoardInvisable(int move);
	}
}
