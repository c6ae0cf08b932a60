package com.galnovik.car.buynow.details.config.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;
import android.widget.TextView;

import com.galnovik.car.buynow.listguide.util.ListGuideUtil;

/**
 * Horizontal strip of title TextViews laid side by side. Scrolling is animated with an
 * OverScroller, and computeScroll applies each step.
 */
public class LayoutTitle extends ViewGroup {

	private Context context;

	private int width;
	private int height;

	private OverScroller scroller;
	private int maxX;
	
	private int scroolDistance = 10;
	

	public LayoutTitle(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LayoutTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LayoutTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Item height is 38 dp converted to pixels. Item width is a third of the screen width, so
	 * three items fill the screen; for example, a 1080 px screen gives 360 px items.
	 */
	private void init() {
		scroller = new OverScroller(context, AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		height = (int)ListGuideUtil.dip2px(getContext(), 38);
		width = ListGuideUtil.GetScreenWidth(context);
		width = width / 3;
	}

	private int startX;

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		// startX is a field, so it is reset to 0 on the first child of every layout pass. Every
		// child must be a TextView or the cast throws. Each child gets an equal share of this
		// view's width, but no less than the item width that scrolling counts with; for example,
		// 900 px over 3 children gives 300 px each, and 5 children on a 1080 px screen get 360 px.
		for (int i = 0; i < getChildCount(); i++) {
			if (i == 0)
				startX = 0;
			TextView view = (TextView) getChildAt(i);
			view.layout(startX, 0, startX
					+ Math.max(width, getWidth() / getChildCount()), getHeight());
			startX += Math.max(width, getWidth() / getChildCount());
			// maxX is the content width computed from the item width, which the layout slices
			// above match whenever there is more to scroll than one screen.
			if(i == getChildCount() - 1)
				maxX = width * getChildCount();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The target keeps the selected title in view. Index 0 scrolls to 0, the last index sits in
	 * the third slot (or stays at 0 with fewer than three titles), and any other index puts the
	 * previous title at the left edge. For example, with width 360 and nowIndex 4 the target is
	 * 1080. startScroll takes a delta, so the current scroll is subtracted.
	 */
	public void autoScroll(int nowIndex) {
		int resultX = 0;
		if(nowIndex == 0)
			resultX = - getScrollX();
		else if(nowIndex == (getChildCount() - 1))
			resultX = width * Math.max(0, getChildCount() - 3) - getScrollX();
		else
			resultX = width * (nowIndex - 1) - getScrollX();
		scroller.startScroll(getScrollX(), getScrollY(), resultX, 0, 500);
		invalidate();
	}

	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame moves to the scroller's current position and posts another redraw, so this
		// runs again until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
			postInvalidate();//用于刷新界面，调用此方法会调用computeScroll()   
		}
	}

	public int getItemW(){
		return width;
	}
	public int getItemH(){
		return height;
	}
	
	
	private void move(int nowX){
		int x = nowX - lastX;
		if(x < 0){
			int maxScrollX = maxX - ListGuideUtil.GetScreenWidth(context);
			if(getScrollX() >= maxScrollX)
				scrollTo(maxX, 0);
			if(getScrollX() - x > maxScrollX)
				x = getScrollX() - maxScrollX ;
			if(Math.abs(x) > 1)
				scrollBy(- x, 0);
			lastX = nowX;
		}else {
			if(getScrollX() <= 0)
				scrollTo(0, 0);
			if(getScrollX() - x < 0){
				x = getScrollX() ;
			}
			if(Math.abs(x) > 1)
				scrollBy(- x, 0);
			lastX = nowX;
		}
	}
	
	private void up(){
		isGetTouch = false;
		 firX = 0;
		 final VelocityTracker velocityTracker = mVelocityTracker;   
	        velocityTracker.computeCurrentVelocity(1000);
	        int initialXVelocity = (int) velocityTracker.getXVelocity();
	        int velocidadeX = - initialXVelocity;
	        Log.e("sudu", velocidadeX + "");
	        scroller.fling(getScrollX(), 0, velocidadeX, 0, 0, Math.max(0, getChildCount() - 3) * width, 0,0);
            postInvalidate();
	}
	
	
	
	private VelocityTracker mVelocityTracker;
	int firX;
	private boolean isGetTouch;
	
	int lastX;
	
}
