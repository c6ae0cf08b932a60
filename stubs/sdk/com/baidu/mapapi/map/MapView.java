// Stand-in for the Baidu map SDK's MapView: a plain view, no tiles, whose children are the markers and
// the info window of its BaiduMap, placed at their projected points.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing runs between frames in the stand-in, so the life-cycle calls have nothing to stop or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (map.touchListener != null)
			map.touchListener.onTouch(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		map.layoutViews(right - left, bottom - top);
	}
}
