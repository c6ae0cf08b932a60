/*
 * The whole switch is drawn in onDraw on top of the compound button's own drawing, at the left
 * padding and centred vertically. The left compound padding is widened by the frame and the
 * interval so the label starts after the switch. The frame drawable is required, because its size
 * is read in the constructor.
 */
package com.galnovik.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.galnovik.car.R;

/**
 * On/off switch drawn from its styleable drawables: the state strip (a selector on
 * state_checked) under its mask and frame, and the slider at the left (off) or right (on).
 * The label, if any, follows at withTextInterval. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
	private Drawable mFrame, mState, mMask, mSlider;
	private int mTextInterval;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mFrame = a.getDrawable(R.styleable.SwitchButton_frameDrawable);
		mState = a.getDrawable(R.styleable.SwitchButton_stateDrawable);
		mMask = a.getDrawable(R.styleable.SwitchButton_stateMaskDrawable);
		mSlider = a.getDrawable(R.styleable.SwitchButton_sliderDrawable);
		// 0 when the attribute is absent.
		mTextInterval = a.getDimensionPixelSize(R.styleable.SwitchButton_withTextInterval, 0);
		a.recycle();
		// Clickable so that a tap reaches CompoundButton's toggle.
		setClickable(true);
		// Keeps the view at least as tall as the frame.
		setMinHeight(mFrame.getIntrinsicHeight());
	}

	@Override
	public int getCompoundPaddingLeft() {
		// With 10 px padding, a 120 px frame and an 8 px interval, the label starts at 138 px.
		return super.getCompoundPaddingLeft() + mFrame.getIntrinsicWidth() + mTextInterval;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft(), w = mFrame.getIntrinsicWidth(), h = mFrame.getIntrinsicHeight();
		int top = (getHeight() - h) / 2, sw = mSlider.getIntrinsicWidth();
		// Drawn in this order, so the mask covers the state strip and the frame covers both. Each
		// drawable gets the view's current state, so the selector follows checked.
		for (Drawable d : new Drawable[] {mState, mMask, mFrame}) {
			d.setState(getDrawableState());
			d.setBounds(left, top, left + w, top + h);
			d.draw(canvas);
		}
		// The slider sits flush left when off and flush right when on. With a 120 px frame, a 50
		// px slider and left 10, x is 10 when off and 80 when on.
		int x = isChecked() ? left + w - sw : left;
		mSlider.setBounds(x, top, x + sw, top + h);
		mSlider.draw(canvas);
	}
}
