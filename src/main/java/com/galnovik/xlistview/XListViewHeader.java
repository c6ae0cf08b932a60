/*
 * The constructor inflates the header layout into a container of zero height and caches the three
 * hint texts from resources. The list changes the visible height with the pull distance, turns the
 * arrow with roate and calls setState as thresholds are passed. The hint setters re-apply the
 * current state, so a new text appears immediately rather than at the next state change.
 */
package com.galnovik.xlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.car.R;

/**
 * Pull-to-refresh header of XListView (xlistview_header). Its visible height follows the pull;
 * states: 0 normal, 1 ready to refresh, 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = 0;
	private String xlistview_header_hint_normal;
	private String xlistview_header_hint_ready;
	private String xlistview_header_hint_loading;

	public XListViewHeader(Context context) {
		super(context);
		// The header starts with no visible height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the container against the header's lower edge as its height
		// changes.
		setGravity(Gravity.BOTTOM);
		// The search runs through the added container, so these ids must exist in
		// xlistview_header.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		xlistview_header_hint_normal = context.getString(R.string.xlistview_header_hint_normal);
		xlistview_header_hint_ready = context.getString(R.string.xlistview_header_hint_ready);
		xlistview_header_hint_loading = context.getString(R.string.xlistview_header_hint_loading);
	}

	public void setState(int state) {
		// INVISIBLE, not GONE, keeps the arrow's space, so swapping it for the progress bar does
		// not shift the text.
		if (state == 2) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// State 1 shows the ready text; every other value except 2 shows the normal text.
			mHintTextView.setText(state == 1 ? xlistview_header_hint_ready : xlistview_header_hint_normal);
		}
		mState = state;
	}

	public int getmState() {
		return mState;
	}

	public void setVisiableHeight(int height) {
		// A negative height clamps to 0, e.g. -15 leaves the header collapsed.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the requested layout height, not the measured one, so it reflects the last
		// setVisiableHeight call immediately.
		return mContainer.getLayoutParams().height;
	}

	/** Turns the arrow by the given degrees. */
	public void roate(float degrees) {
		// Rotation adds up: two calls of 90 turn the arrow 180 degrees from where it began.
		mArrowImageView.setRotation(mArrowImageView.getRotation() + degrees);
	}

	public void setHeaderIcon(int headerIcon) {
		mArrowImageView.setImageResource(headerIcon);
	}

	public void setHeaderIcon(Bitmap headerIcon) {
		mArrowImageView.setImageBitmap(headerIcon);
	}

	/** Background colour of the header, e.g. "#FFFFFF". */
	public void setHeaderColor(String color) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		mContainer.setBackgroundColor(Color.parseColor(color));
	}

	public void setXlistview_header_hint_normal(String hint) {
		xlistview_header_hint_normal = hint;
		setState(mState);
	}

	public void setXlistview_header_hint_ready(String hint) {
		xlistview_header_hint_ready = hint;
		setState(mState);
	}

	public void setXlistview_header_hint_loading(String hint) {
		xlistview_header_hint_loading = hint;
		setState(mState);
	}
}
