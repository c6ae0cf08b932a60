// Replacement for bulletnoid's StaggeredGridView (not served): a vertical scroller that lays the adapter's
// views out in numColumns columns (styleable StaggeredGridView, default 2), each into the shortest column,
// with a footer view below them; OnLoadmoreListener.onLoadmore() is called each time a scroll reaches the bottom.
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.galnovik.car.R;

public class StaggeredGridView extends ScrollView {
	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private final Columns columns;
	private ListAdapter adapter;
	private View footerView;
	private OnLoadmoreListener loadmoreListener;
	private boolean atBottom;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		columns = new Columns(context, Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, 2)));
		a.recycle();
		addView(columns);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		fillItems();
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
	}

	public void setFooterView(View footer) {
		if (footerView != null)
			columns.removeView(footerView);
		footerView = footer;
		columns.addView(footer);
	}

	public void showFooterView() {
		footerView.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		footerView.setVisibility(View.GONE);
	}

	private int itemCount() {
		return columns.getChildCount() - (footerView != null ? 1 : 0);
	}

	/** New views for every position (no recycling), so each is measured afresh from what its adapter set. */
	private void fillItems() {
		columns.removeViews(0, itemCount());
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++)
			columns.addView(adapter.getView(i, null, columns), i);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean bottom = !canScrollVertically(1);
		if (bottom && !atBottom && loadmoreListener != null && adapter != null && !adapter.isEmpty())
			loadmoreListener.onLoadmore();
		atBottom = bottom;
	}

	/** The scrolled content: the items in columns of equal width, then the footer across the full width. */
	private final class Columns extends ViewGroup {
		private final int numColumns;

		Columns(Context context, int numColumns) {
			super(context);
			this.numColumns = numColumns;
		}

		@Override
		protected LayoutParams generateDefaultLayoutParams() {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int height = child.getLayoutParams().height;
				child.measure(MeasureSpec.makeMeasureSpec(child == footerView ? width : width / numColumns, MeasureSpec.EXACTLY),
						height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			setMeasuredDimension(width, place(false));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place(true);
		}

		/** Puts each item under the shortest column (the leftmost of equals), then the footer; returns the height. */
		private int place(boolean layout) {
			int columnWidth = getMeasuredWidth() / numColumns;
			int[] bottoms = new int[numColumns];
			int bottom = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child == footerView || child.getVisibility() == GONE)
					continue;
				int column = 0;
				for (int c = 1; c < numColumns; c++)
					if (bottoms[c] < bottoms[column])
						column = c;
				if (layout)
					child.layout(column * columnWidth, bottoms[column], column * columnWidth + child.getMeasuredWidth(),
							bottoms[column] + child.getMeasuredHeight());
				bottoms[column] += child.getMeasuredHeight();
				bottom = Math.max(bottom, bottoms[column]);
			}
			if (footerView != null && footerView.getVisibility() != GONE) {
				if (layout)
					footerView.layout(0, bottom, footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
				bottom += footerView.getMeasuredHeight();
			}
			return bottom;
		}
	}
}
