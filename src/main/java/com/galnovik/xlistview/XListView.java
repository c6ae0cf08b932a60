/*
 * A ListView with a pull-down refresh header and a pull-up or automatic load-more footer.
 * onTouchEvent grows the header's visible height or the footer's bottom margin as the finger
 * moves, and on release may start IXListViewListener.onRefresh or onLoadMore. A shared Scroller
 * then animates the view back through computeScroll, with mScrollBack saying which one it drives.
 * The caller reports completion with stopRefresh or stopLoadMore, which count adapter items
 * against pageItemCount to decide whether load-more stays enabled. The footer exists only after
 * setAdapter, and the last refresh time is kept in the default SharedPreferences under a key
 * suffixed by mId.
 */
package com.galnovik.xlistview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.car.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * A month is taken as 30 days and a year as 12 such months, so ONE_YEAR is 360 days of
	 * milliseconds.
	 */
	public static final long ONE_MINUTE = 60 * 1000;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;

	private static final String UPDATED_AT = "updated_at";
	private static final int SCROLL_DURATION = 500;
	/**
	 * Footer bottom margin, in pixels, beyond which releasing the drag loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 15;
	/**
	 * Finger movement is divided by this, so a 90 px drag changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private TextView mHeaderTimeView;
	private RelativeLayout mHeaderViewContent;
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	public XListViewHeader mHeaderView;
	public XListViewFooter mFooterView;
	private boolean mEnablePullRefresh = true;
	/**
	 * Starts true, so dragging does not change the header state and the first stopRefresh call
	 * runs its body and clears it.
	 */
	private boolean mPullRefreshing = true;
	private boolean mPullLoading;
	private boolean mEnablePullLoad;
	private boolean mIsFooterReady = false;
	private int mScrollBack;
	private int mHeaderViewHeight;
	private int mTotalItemCount;
	/**
	 * Item count recorded at the last stop; stopLoadMore compares against it to spot a load that
	 * added nothing.
	 */
	private int tempCurrentItems;
	/**
	 * Suffix of the preferences key for the last refresh time; -1 until setUpdateTimeId is called.
	 */
	private int mId = -1;
	private boolean isAutoLoading = true;
	private boolean isManualLoading = true;
	private SharedPreferences preferences;
	private long lastUpdateTime;
	int mLastX;
	int mStartX;
	private Toast customerToast;

	private float mInitialMotionY;
	private float mLastMotionY;
	private float moveY_1;
	private float moveY_2;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public void setAutoLoading(boolean isAutoLoading) {
		this.isAutoLoading = isAutoLoading;
	}

	public void setManualLoading(boolean isManualLoading) {
		this.isManualLoading = isManualLoading;
	}

	public boolean isAutoLoading() {
		return this.isAutoLoading;
	}

	public boolean isManualLoading() {
		return this.isManualLoading;
	}

	/**
	 * The header is added here, but the footer only in setAdapter. The layout listener measures
	 * the header once to get the pull threshold.
	 */
	private void initWithContext(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Example: 80 px of header content gives a 60 px threshold. The listener
						// removes itself so the height is measured only on the first layout.
						mHeaderViewHeight = mHeaderViewContent.getHeight() - 20;
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer twice.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else
			mHeaderViewContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Enabling clears mPullLoading and resets the footer to state 0, so a load that never stopped
	 * does not block the next one.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// state 2: footer is already loading
					if (isManualLoading
							&& mFooterView.getState() != 2)
						startNoFullLoadMore();
				}
			});
		}
	}

	/**
	 * Records the refresh time, then enables load-more only when the item count is a non-zero
	 * multiple of pageItemCount. pageItemCount must not be 0, or the modulo throws.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
			mHeaderView.setState(0);
			preferences.edit()
					.putLong(UPDATED_AT + mId, System.currentTimeMillis())
					.commit();
			// The adapter count includes the header and footer wrappers; subtracting the headers
			// and 1 for the footer leaves the data rows.
			int currentItems = this.getAdapter().getCount()
					- this.getHeaderViewsCount() - 1;
			this.tempCurrentItems = currentItems;

			// Example with pageItemCount 10: 20 rows keep load-more on; 17 or 0 rows turn it off,
			// since no further page is expected.
			if ((currentItems % this.pageItemCount == 0) && (currentItems != 0))
				setPullLoadEnable(true);
			else
				setPullLoadEnable(false);
		}
	}
	
	/**
	 * Runs the same steps as stopRefresh().
	 */
	public void stopRefresh(boolean isShowToast){
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight(); 
			mHeaderView.setState(0);
			preferences.edit()
					.putLong(UPDATED_AT + mId, System.currentTimeMillis())
					.commit();
			int currentItems = this.getAdapter().getCount()
					- this.getHeaderViewsCount() - 1;
			this.tempCurrentItems = currentItems;
			
			if ((currentItems % this.pageItemCount == 0) && (currentItems != 0) ){
				setPullLoadEnable(true);
			}
			else{
				setPullLoadEnable(false);
			}
		}
 		
		
	}

	/**
	 * Decides whether another page can follow. Example with pageItemCount 10 and isfresh false: 10
	 * rows growing to 20 gives page index 3, 20 is not below 20, and 20 differs from the stored
	 * 10, so load-more stays on. If the load adds nothing, the count equals tempCurrentItems and
	 * load-more turns off.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			resetFooterHeight();
			mFooterView.setState(0);
			int currentItems = this.getAdapter().getCount()
					- this.getHeaderViewsCount() - 1;
			// A count that is not a multiple, such as 15, gives page index 2, and 15 < 20 disables
			// load-more because the last page was short.
			if (currentItems % this.pageItemCount == 0) {
				if (currentItems < (getPageIndex() - 1) * this.pageItemCount)
					setPullLoadEnable(false);
				else if (this.tempCurrentItems != currentItems) {
					this.tempCurrentItems = currentItems;
				} else if (this.tempCurrentItems == currentItems)
					setPullLoadEnable(false);
			} else if (currentItems < getPageIndex() * this.pageItemCount) {
				setPullLoadEnable(false);
			} else if (this.tempCurrentItems != currentItems) {
				this.tempCurrentItems = currentItems;
			} else if (this.tempCurrentItems == currentItems) {
				setPullLoadEnable(false);
			}
		}
	}

	public void setRefreshTime() {
		refreshUpdatedAtValue();
	}

	/**
	 * A stored -1 means never refreshed, and a negative gap means the clock went backwards.
	 * Otherwise the largest fitting unit is used with truncating division, e.g. 90 minutes shows 1
	 * hour.
	 */
	private void refreshUpdatedAtValue() {
		lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
		long currentTime = System.currentTimeMillis();
		long timePassed = currentTime - lastUpdateTime;
		long timeIntoFormat;
		String updateAtValue;
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(
					R.string.pulldown_not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(
					R.string.pulldown_time_error);
		} else if (timePassed < ONE_MINUTE) {
			updateAtValue = getResources().getString(
					R.string.pulldown_updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(getResources().getString(
					R.string.pulldown_updated_at), value);
		} else if (timePassed < ONE_DAY) {
			timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(getResources().getString(
					R.string.pulldown_updated_at), value);
		} else if (timePassed < ONE_MONTH) {
			timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(getResources().getString(
					R.string.pulldown_updated_at), value);
		} else if (timePassed < ONE_YEAR) {
			timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(getResources().getString(
					R.string.pulldown_updated_at), value);
		} else {
			timeIntoFormat = timePassed / ONE_YEAR;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(getResources().getString(
					R.string.pulldown_updated_at), value);
		}
		mHeaderTimeView.setText(updateAtValue);
	}

	public void setUpdateTimeId(int id) {
		mId = id;
	}

	private void invokeOnScrolling() {
		if (this.mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) this.mScrollListener).onXScrolling(this);
		}
	}

	private int pageItemCount = 10;

	/**
	 * While isfresh is set the page is always 1. Otherwise adapter count minus 2, one header and
	 * one footer, gives the rows: 20 rows with pageItemCount 10 is page 3.
	 */
	public int getPageIndex() {
		int pageIndex = 1;
		if (this.isfresh) {
			pageIndex = 1;
		} else {
			int currentItems = getAdapter().getCount() - 2;
			pageIndex = currentItems / this.pageItemCount + 1;
		}
		return pageIndex;
	}

	private boolean isfresh = true;

	/**
	 * Passing true also arms mPullRefreshing, so the next stopRefresh takes effect.
	 */
	public void setRefresh(boolean refresh) {
		this.isfresh = refresh;
		if (refresh)
			mPullRefreshing = true;
	}

	public boolean getRefresh() {
		return this.isfresh;
	}

	/**
	 * Adds delta to the header's visible height. The state switches between 0 and 1 around the
	 * measured threshold only while no refresh is running. setSelection(0) keeps the header pinned
	 * at the top.
	 */
	public void updateHeaderHeight(float delta) {
		refreshUpdatedAtValue();

		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight)
				mHeaderView.setState(1);
			else
				mHeaderView.setState(0);
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		refreshUpdatedAtValue();
		int height = mHeaderView.getVisiableHeight();
		// && binds tighter than ||: skip when the header is closed, or when it is refreshing and
		// already at or below the threshold.
		if ((height == 0) || (mPullRefreshing) && (height <= mHeaderViewHeight))
			return;
		int finalHeight = 0;
		// A refreshing header settles at the threshold so the loading state stays visible;
		// otherwise it collapses to 0. Example: at 120 px with a 60 px threshold, refreshing
		// scrolls by -60.
		if ((mPullRefreshing) && (height > mHeaderViewHeight))
			finalHeight = mHeaderViewHeight;
		// This tells computeScroll which view the Scroller is driving.
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);

		invalidate();
	}

	/**
	 * The upward drag grows the footer's bottom margin; past PULL_LOAD_MORE_DELTA the footer shows
	 * state 1, which the release in onTouchEvent turns into a load.
	 */
	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA)
				mFooterView.setState(1);
			else {
				mFooterView.setState(0);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	/**
	 * Animates the bottom margin back to 0 through computeScroll; a margin of 0 or less starts
	 * nothing.
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Auto-load from onScrollStateChanged; onLoadMore fires only when the rows do not all fit on
	 * screen.
	 */
	public void startYesFullLoadMore() {
		// Set before the check, so it stays true even when onLoadMore is not called.
		mPullLoading = true;
		setSelection(this.getAdapter().getCount());
		if ((this.mListViewListener != null) && (mEnablePullLoad)
				&& (!isFillScreenItem())) {
			mFooterView.setState(2);
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * Used by a footer click and by the pull-up release; it skips the screen-fill check so a short
	 * list can still load.
	 */
	private void startNoFullLoadMore() {
		mPullLoading = true;
		mFooterView.setState(2);
		setSelection(this.getAdapter().getCount());
		if ((this.mListViewListener != null) && (mEnablePullLoad))
			this.mListViewListener.onLoadMore();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks no tracked gesture; it is reset on release so the next event starts a fresh
		// delta.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		// UP, CANCEL and all other actions fall to default.
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if ((getFirstVisiblePosition() == 0)) {
				mInitialMotionY = mLastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mLastX = (int) ev.getRawX();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch is taken at the top when the header is already open or the finger
			// moves down; otherwise the footer branch at the last row when the margin is open or
			// the finger moves up.
			if ((getFirstVisiblePosition() == 0)
					&& ((mHeaderView.getVisiableHeight() > 0) || (deltaY > 0.0F))) {
				mLastMotionY = ev.getY();
				moveY_1 = ev.getY();
				// Compares with the previous y and turns the header icon 5 degrees one way or the
				// other per move event.
				if (moveY_1 != moveY_2) {
					float rotate = moveY_2 - moveY_1;
					System.out.println("rotate= " + rotate);
					moveY_2 = moveY_1;
					if (rotate > 0)
						mHeaderView.roate(-5f);
					else {
						mHeaderView.roate(5f);
					}
				}
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if ((getLastVisiblePosition() == mTotalItemCount - 1)
					&& ((mFooterView.getBottomMargin() > 0) || (deltaY < 0.0F))) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// On release, a header pulled past the threshold starts a refresh unless one is
			// already in state 2, and both header and footer are animated back.
			mLastY = -1.0F;
			if (getFirstVisiblePosition() == 0) {
				// state 2: header is refreshing
				if ((mEnablePullRefresh)
						&& (mHeaderView.getVisiableHeight() > mHeaderViewHeight)
						&& (mHeaderView.getmState() != 2)) {
					mPullRefreshing = true;
					mHeaderView.setState(2);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// state 1: the footer was pulled up past PULL_LOAD_MORE_DELTA with loading on
			if (mFooterView.getState() == 1)
				startNoFullLoadMore();
			resetFooterHeight();
			break;
		}
		// Events are always handed on so normal list scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	/**
	 * True when every row is on screen. Example: header, 10 rows and footer shown at positions 0
	 * to 11 gives 11 visible against 11 total.
	 */
	public boolean isFillScreenItem() {
		int firstVisiblePosition = getFirstVisiblePosition();
		int lastVisiblePostion = getLastVisiblePosition()
				- getFooterViewsCount();
		int visibleItemCount = lastVisiblePostion - firstVisiblePosition + 1;
		int totalItemCount = getCount() - getFooterViewsCount();
		return visibleItemCount >= totalItemCount;
	}

	public void setPageItemCount(int pageItemCount) {
		this.pageItemCount = pageItemCount;
	}

	public void setHeaderIcon(int HeaderIcon) {
		if (mHeaderView != null)
			mHeaderView.setHeaderIcon(HeaderIcon);
	}

	public void setHeaderIcon(Bitmap HeaderIcon) {
		if (mHeaderView != null)
			mHeaderView.setHeaderIcon(HeaderIcon);
	}

	public void setHeaderColor(String headerBit) {
		if (mHeaderView != null)
			mHeaderView.setHeaderColor(headerBit);
	}

	public void setXlistview_header_hint_normal(
			String xlistview_header_hint_normal) {
		if (mHeaderView != null)
			mHeaderView
					.setXlistview_header_hint_normal(xlistview_header_hint_normal);
	}

	public void setXlistview_header_hint_ready(
			String xlistview_header_hint_ready) {
		if (mHeaderView != null)
			mHeaderView
					.setXlistview_header_hint_ready(xlistview_header_hint_ready);
	}

	public void setXlistview_header_hint_loading(
			String xlistview_header_hint_loading) {
		if (mHeaderView != null)
			mHeaderView
					.setXlistview_header_hint_loading(xlistview_header_hint_loading);
	}

	/**
	 * Each frame copies the Scroller's y into the header height or footer margin. postInvalidate
	 * keeps frames coming until the scroll finishes.
	 */
	public void computeScroll() {
		if (this.mScroller.computeScrollOffset()) {
			// Drives the header height, or else the footer margin.
			if (this.mScrollBack == SCROLLBACK_HEADER)
				mHeaderView.setVisiableHeight(this.mScroller.getCurrY());
			else {
				mFooterView.setBottomMargin(this.mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	/**
	 * With auto-loading off nothing happens, not even forwarding to the caller's listener.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isAutoLoading) {
			if (this.mScrollListener != null) {
				this.mScrollListener.onScrollStateChanged(view, scrollState);
			}

			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Reaching the last position, the footer, at idle starts an auto-load unless the
				// footer is already in state 2.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& (this.mFooterView.getState() != 2)) {
					startYesFullLoadMore();
				}
				break;
			default:
				break;
			}
		}
	}

	private int itemMaxSize;

	public int getItemMaxSize() {
		return itemMaxSize;
	}

	public void setItemMaxSize(int itemMaxSize) {
		this.itemMaxSize = itemMaxSize;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which uses it to tell when the last row is visible.
		mTotalItemCount = totalItemCount;
		if (this.mScrollListener != null)
			this.mScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	/**
	 * The list keeps itself as ListView's scroll listener; a caller's listener is kept here and
	 * gets every call forwarded.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(
			IXListViewListener l) {
		this.mListViewListener = l;
	}

	/**
	 * One Toast instance is reused, so later calls replace its text instead of creating another.
	 */
	public void showToast(Context context, String text) {
		if (customerToast == null) {
			customerToast = Toast.makeText(context, text,
					Toast.LENGTH_SHORT);
		} else {
			customerToast.setText(text);
			customerToast.setDuration(Toast.LENGTH_SHORT);
		}
		customerToast.show();
	}

	public void showToast(Context context, int id) {
		if (customerToast == null) {
			customerToast = Toast.makeText(
					context,
					context.getResources().getString(
							id),
					Toast.LENGTH_SHORT);
		} else {
			customerToast.setText(context
					.getResources().getString(id));
			customerToast.setDuration(Toast.LENGTH_SHORT);
		}
		customerToast.show();
	}

	public void cancelToast() {
		if (customerToast != null) {
			customerToast.cancel();
		}
	}

	/**
	 * onXScrolling is called during header drags and on each animation frame from computeScroll.
	 */
	public interface OnXScrollListener extends
			AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * After either callback the implementer must call stopRefresh or stopLoadMore, or the header
	 * or footer stays in its loading state.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
