// Replacement for bulletnoid's STGVImageView (not served): an ImageView as wide as its column whose height
// follows the picture's aspect, height = width * mHeight / mWidth, once mWidth and mHeight are set.
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class STGVImageView extends ImageView {
	public int mWidth;
	public int mHeight;

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth <= 0 || mHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * mHeight / mWidth);
	}
}
