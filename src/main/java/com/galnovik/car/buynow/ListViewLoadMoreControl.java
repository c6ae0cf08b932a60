/*
 * Scroll listener that adds a "加载中..." footer to the list and calls OnLoadMoreListener.onLoadMore
 * when scrolling stops with the last item in view. Two flags gate it: the caller must call
 * loadingFinish after each load and loadFinish once nothing is left, and reset clears both flags
 * and removes the footer.
 */
package com.galnovik.car.buynow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.car.R;

public class ListViewLoadMoreControl implements AbsListView.OnScrollListener {

	private ListView listView;

	/**
	 * These three hold the latest onScroll values, which onScrollStateChanged checks once
	 * scrolling goes idle.
	 */
	int visibleItemCount;

	int totalItemCount;

	int firstVisibleItem;

	private View footView;

	private final String TAG = "listLoadMoreControl";

	private OnLoadMoreListener listener;

	private boolean isloading;

	private boolean isLoadFinish;

	public ListViewLoadMoreControl(ListView listView, Context context) {
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		footView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footView.findViewById(R.id.xlistview_footer_load).setVisibility(View.VISIBLE);
		footView.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.VISIBLE);
		TextView textView = (TextView) footView.findViewById(R.id.xlistview_footer_load_text);
		textView.setText("加载中...");
		listView.addFooterView(footView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// True when the last visible row is the last row. For example, first 10 plus 5 visible
			// equals a total of 15.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (listener != null) {
					if (!isloading && !isLoadFinish) {
						Log.e(TAG, "加载更多");
						// Set before the callback, so further idle events do not trigger again
						// until loadingFinish or reset.
						isloading = true;
						listener.onLoadMore();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public void reset() {
		isloading = false;
		isLoadFinish = false;
		removeFootView();
	}

	public boolean isIsloading() {
		return isloading;
	}

	/**
	 * Blocks the scroll trigger without calling the listener, until loadingFinish or reset.
	 */
	public void loading() {
		isloading = true;
	}

	public void addFootView() {
		// Adds the footer only when the list has no footer at all, and any exception from the list
		// is ignored.
		if (listView.getFooterViewsCount() <= 0) {
			try {
				listView.addFooterView(footView);
			} catch (Exception e) {

			}
		}
	}

	public void removeFootView() {
		if (listView.getFooterViewsCount() > 0) {
			try {
				listView.removeFooterView(footView);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stops all further triggers until reset.
	 */
	public void loadFinish() {
		isLoadFinish = true;
		removeFootView();
	}

	public void loadingFinish() {
		isloading = false;
	}
}
