/*
 * A ViewPager that takes every touch from its children and tells its parent not to intercept
 * horizontal drags. When the finger moves more vertically than horizontally, it lets the parent
 * take over. A release that stays within 10 pixels of the press on both axes is reported as a tap
 * through OnSingleTouchListener and consumed. All other events get ViewPager's normal paging.
 */
package com.galnovik.adviewpaer;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdViewPaper extends ViewPager {
	PointF downP;
	PointF curP;
	private int down_y = 0;
	private int move_y = 0;
	OnSingleTouchListener onSingleTouchListener;

	public AdViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		downP = new PointF();
		curP = new PointF();
	}

	public AdViewPaper(Context context) {
		super(context);
		downP = new PointF();
		curP = new PointF();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true sends every gesture to onTouchEvent, so child views never receive
		// touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 每次进行onTouch事件都记录当前的坐标
		curP.x = event.getX();
		curP.y = event.getY();
		// 当手指按下的时候
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 禁止父控件拦截事件
			this.getParent().requestDisallowInterceptTouchEvent(true);
			downP.x = event.getX();
			downP.y = event.getY();
			down_y = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			move_y = (int) event.getY();
			float xLenth = Math.abs(curP.x - downP.x);
			float yLenth = Math.abs(curP.y - downP.y);
			if (xLenth < yLenth)// y轴上移动的位移大于x轴上移动的位移，允许父控件拦截事件
				this.getParent().requestDisallowInterceptTouchEvent(false);
			else
				this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Tap test: a press at (100,50) released at (108,55) differs by at most 10 on both
			// axes, so it counts as a tap. A release at (115,50) is handled as a swipe.
			if (!(Math.abs(downP.x - curP.x) > 10 || Math.abs(downP.y - curP.y) > 10)) {
				onSingleTouch();
				down_y = 0;
				move_y = 0;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手指单击的时候回调
	 * 
	 */
	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}



}
