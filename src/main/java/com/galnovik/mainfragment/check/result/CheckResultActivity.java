/*
 * Shows paged search results for the current filter selection and opens a detail screen for a
 * tapped row. onCreate builds the list and loading views, then OnRetryClick requests page 1, and
 * onLoadMore requests further pages through the same getData. Each request sends pageindex plus
 * the filter parameters that ResultHelp reads from the shared cache. The callback then shows
 * either the full-screen error or empty view on page 1, or a toast on later pages.
 */
package com.galnovik.mainfragment.check.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.ListViewLoadMoreControl;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class CheckResultActivity extends BaseActivity implements LoadingListener, ListViewLoadMoreControl.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private CheckResultAdapter adapter;
	private ListViewLoadMoreControl loadMoreControl;
	private LoadingHelper loadingHelper;
	/**
	 * Next page to request; it advances only after a successful page with rows, so a failed
	 * request is retried for the same page.
	 */
	private int pageIndex = 1;
	private ResultHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_result_layout);
		init();
		loadInit();
		OnRetryClick();
	}

	/** 初始化 */
	private void init() {
		help = new ResultHelp();
		titleInit("选车结果");
		listView = (ListView) findViewById(R.id.check_result_list);
		listView.setOnItemClickListener(this);
		adapter = new CheckResultAdapter(this);
		loadMoreControl = new ListViewLoadMoreControl(listView, this);
		loadMoreControl.setOnLoadMoreListener(this);
		listView.setAdapter(adapter);
	}

	/** 加载容器初始化 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.ShowLoading();
	}

	@Override
	public void OnRetryClick() {
		// Restarts from the first page, so errors here use the full-screen loading view rather
		// than a toast.
		pageIndex = 1;
		getData();
	}

	private void getData() {
		// Marks the load-more control busy; both callbacks call loadingFinish to release it.
		loadMoreControl.loading();
		BaseNetControl<BuyNowTypeItems> control = new BaseNetControl<BuyNowTypeItems>();
		control.setRequestProperty("Search", "DoSearch");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("pageindex", "" + pageIndex);
		help.setHashMap(params);
		control.putParams(params);
		control.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
				loadMoreControl.loadingFinish();
				loadingHelper.HideLoading(View.GONE);
				CheckResultItems item = (CheckResultItems) data;
				if (item.status != 1 && pageIndex == 1) {
					loadingHelper.ShowError(item.info);
				} else if (item.status != 1) {
					showShortToast(item.info);
				} else if (pageIndex == 1 && item.data.size() == 0) {
					loadMoreControl.loadFinish();
					loadingHelper.ShowEmptyData();
				} else {
					// A batch under 10 rows is taken as the last, e.g. 7 rows stop further
					// load-more requests.
					if (item.data.size() < 10)
						loadMoreControl.loadFinish();
					pageIndex++;
					adapter.setData(item.data);
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
				loadMoreControl.loadingFinish();
				if (pageIndex == 1)
					loadingHelper.ShowError(errorNo, strMsg);
				else
					showErrorNumToast(errorNo, strMsg);
			}
		}, CheckResultItems.class);
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps at positions past the loaded data are ignored.
		if (position >= adapter.getData().size())
			return;
		Intent intent = new Intent();
		intent.setClass(this, BuyNowDetailsActivity.class);
		// The detail screen gets the row name as title, the id to load, and TYPE_FROM_REQUEST as
		// its source type.
		intent.putExtra("title", adapter.getData().get(position).name);
		intent.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_REQUEST);
		intent.putExtra("id", adapter.getData().get(position).id);
		startActivity(intent);
	}
}
