/*
 * The constructor inflates the footer layout and keeps its content, progress, load and hint views,
 * then setState switches between the hint and the loading look. The list changes the content's
 * bottom margin while pulling and uses hide and show to collapse or restore it.
 */
package com.galnovik.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.car.R;

/**
 * Load-more footer of XListView (xlistview_footer). States: 0 normal, 1 ready to load, 2 loading.
 * Pulling up grows its bottom margin.
 */
public class XListViewFooter extends LinearLayout {
	private View mContentView;
	private View mProgressBar;
	private View mLoadView;
	private TextView mHintView;
	private int mState = 0;

	public XListViewFooter(Context context) {
		super(context);
		View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mLoadView = moreView.findViewById(R.id.xlistview_footer_load);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		setState(0);
	}

	public void setState(int state) {
		// Only 2 shows progress; any other value, not just 0 and 1, shows the hint.
		boolean loading = state == 2;
		mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mLoadView.setVisibility(loading ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
		// State 2 also sets the normal text, though the hint is hidden then.
		mHintView.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setBottomMargin(int height) {
		// A negative height is ignored and keeps the previous margin; the header instead clamps to
		// zero.
		if (height < 0) {
			return;
		}
		// The cast works only if the content view's parent gives it margin-capable layout params.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((ViewGroup.MarginLayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** Collapses the footer to no height. */
	public void hide() {
		// Only the content collapses; the footer view stays in the list, and show returns it to
		// wrap_content.
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
