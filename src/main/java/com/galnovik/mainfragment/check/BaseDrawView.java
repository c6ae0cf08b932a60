/*
 * Gives custom views a shared drawing base: each of the three constructors stores the context and
 * builds one blue, round-jointed, round-capped, anti-aliased Paint. Each measure pass records the
 * offered width and height and the smaller of the two, which subclasses can use in their own
 * drawing.
 */
package com.galnovik.mainfragment.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseDrawView extends View {
	protected Context context;
	protected int strokeWidth = 5;
	protected Paint paint;
	protected int w;
	protected int h;
	protected int smallLength;

	public BaseDrawView(Context context) {
		super(context);
		this.context = context;
		drawViewInit();
	}

	public BaseDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		drawViewInit();
	}

	public BaseDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		drawViewInit();
	}

	/**
	 * The stroke width is read from strokeWidth once, here, so changing that field later does not
	 * change the paint unless setStrokeWidth is called again.
	 */
	private void drawViewInit() {
		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getSize returns the size bits whatever the mode, so under an unspecified spec this can
		// be 0. For example, w=400 and h=300 give smallLength=300.
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		smallLength = w < h ? w : h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
