/*
 * Lays out child views in repeating blocks of five as a fixed mosaic, with cell sizes derived from
 * the measured width. onMeasure computes the sizes that onLayout uses. setData adds the views and
 * routes their clicks through one shared listener, which reports the tapped child's index.
 */
package com.galnovik.car.intelligence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class IntelligenceViewContainer extends ViewGroup {

	private Context context;
	private OnItemClickListener clickListener;

	public IntelligenceViewContainer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public IntelligenceViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public IntelligenceViewContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {

	}

	private int width, height;

	private final int childPaddingH = 15;
	private final int childPaddingV = 20;
	private final int childs = 5;
	private final float percentW = 0.6f;

	private int childWBig, childHBig, childWSmall, childHSmall;

	@Override
	protected void onLayout(boolean changed, int l, int top, int r, int b) {
		if (childHBig >= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				// Block row r starts at r * (childHBig + childHSmall + 2 * childPaddingV). Columns
				// 0 and 1 form a top strip, small then big; column 2 is the big cell below on the
				// left; columns 3 and 4 stack on the right.
				int row = i / childs;
				int col = i % childs;
				int t = 0;
				if (row == 0) {
					t = 0;
				} else {
					t = row * (childHBig + childHSmall + childPaddingV
							+ childPaddingV);
				}

				View v = getChildAt(row * childs + col);

				switch (col) {
				case 0:
					v.layout(0 + 0, t + 0, childWSmall, childHSmall + t);
					break;

				case 1:
					v.layout(childWSmall + childPaddingH, t + 0, childWSmall
							+ childPaddingH + childWBig, childHSmall + t);
					break;
				case 2:
					int left = 0 + 0;
					t = t + childHSmall + childPaddingV;
					v.layout(left, t, left + childWBig, t + childHBig);
					break;
				case 3:
					int right = childPaddingH + childWBig;
					v.layout(right, t + childHSmall + childPaddingV, right
							+ childWSmall, t + childHSmall + childPaddingV
							+ childHSmall);
					break;
				case 4:
					right = childPaddingH + childWBig;
					t = t + childHSmall + childPaddingV;
					// Because childHSmall is (childHBig - 10) / 2, the two right cells, 10 pixels
					// apart, end level with the big cell, give or take a pixel from integer
					// division.
					v.layout(right, t + childHSmall + childPaddingV - 10,
							right + childWSmall, t + childHSmall * 2
									+ childPaddingV - 10);
					break;

				default:
					break;
				}

			}
		}
	}

	/** 设置数据 */
	public void setData(View... vs) {
		for (int i = 0; i < vs.length; i++) {
			addView(vs[i]);
			vs[i].setOnClickListener(listener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		// For a width of 1000: childWBig = (985 * 0.6) = 591, childWSmall = 394, childHBig = 591 *
		// 9 / 15 = 354 and childHSmall = (354 - 10) / 2 = 172.
		childWBig = (int) ((width - childPaddingH) * percentW);
		childWSmall = width - childPaddingH - childWBig;

		childHBig = childWBig * 9 / 15;
		childHSmall = (childHBig - 10) / 2;

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public void setOnItemClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int postion);
	}

	android.view.View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				for (int i = 0; i < IntelligenceViewContainer.this
						.getChildCount(); i++) {
					// Matched by identity against the current children, so the reported position
					// is the index in addView order. With no listener set, taps are dropped.
					if (v == IntelligenceViewContainer.this.getChildAt(i)) {
						clickListener.onItemClick(i);
						return;
					}
				}
			}
		}
	};
}
