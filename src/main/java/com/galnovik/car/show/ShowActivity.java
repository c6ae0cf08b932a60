/*
 * Shows a list of car shows for the user's city, with pull-to-refresh and load-more. LoadingHelper
 * covers the first load with full-screen loading, empty and error views, and its retry callback
 * runs the first load. After that, refresh and load-more use the list's own indicators. Each path
 * sets pageIndex and the list's refresh flag before calling getData. The callbacks then use these
 * values to choose full-screen error, toast, clearing or appending.
 */
package com.galnovik.car.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.car.db.CarDbMananger;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 展会
 */
public class ShowActivity extends BaseActivity implements LoadingListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 列表的适配器
     */
    private ShowAdapter adapter;
    /**
     * 页索引
     */
    private int pageIndex = 1;
    /**
     * 加载帮助类
     */
    private LoadingHelper loadingHelper;
    /**
     * 列表
     */
    private XListView listView;
    /**
     * 是否刷新数据
     */
    private boolean isRefresh;

    private CarDbMananger dbMananger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_show_layout);
        init();
        loadInit();
        // Calling the retry handler here starts the first load with the full-screen loading view
        // and page 1.
        OnRetryClick();
        // Opens the database helper once and caches it for the life of the activity.
        getHelper();
    }

    private CarDbMananger getHelper() {

        if (dbMananger == null) {
            // OpenHelperManager gives back a shared ORMLite helper of the given class.
            dbMananger = OpenHelperManager.getHelper(this, CarDbMananger.class);

        }
        return dbMananger;
    }

    /**
     * @Title: init
     * @Description: 初始化
     */
    private void init() {
        titleInit("车展买车");
        adapter = new ShowAdapter(this);
        listView = (XListView) findViewById(R.id.show_list);
        listView.setUpdateTimeId(UpdateTimeID.myHuDong);
        listView.setPullLoadEnable(true);
        listView.setAutoLoading(true);
        listView.setManualLoading(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.show_btn).setOnClickListener(this);
    }

    /*
     * 初始化加载模块
     */
    private void loadInit() {
        loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
                findViewById(R.id.loading_empty_prompt_linear));
        loadingHelper.SetListener(this);
    }

    @Override
    public void OnRetryClick() {
        loadingHelper.ShowLoading();
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // Marks this load as a refresh, so success clears the old rows and stopRefreshOrLoadMore
        // stops the refresh header rather than the footer.
        listView.setRefresh(true);
        isRefresh = true;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Marks this load as an append, so success keeps the existing rows and stops the footer.
        listView.setRefresh(false);
        pageIndex++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Position 0 is the list's header row; the rest are shifted down by one into adapter data.
        if (position == 0)
            return;
        else {
            position = position - 1;
            Intent intent = new Intent();
            intent.setClass(this, ShowDetailsActivity.class);
            intent.putExtra("id", adapter.getData().get(position).showId);
            intent.putExtra("isCanBuy", adapter.getData().get(position).isticket);
            startActivity(intent);
        }
    }

    /**
     * @Title: stopRefreshOrLoadMore
     * @Description: 停止刷新或者加载更多
     */
    private void stopRefreshOrLoadMore() {
        // The refresh flag set by onRefresh or onLoadMore decides which indicator to stop; only a
        // refresh updates the shown refresh time.
        if (listView.getRefresh()) {
            listView.stopRefresh(false);
            listView.setRefreshTime();
        } else
            listView.stopLoadMore();
    }

    /**
     * @Title: getData
     * @Description: 获取展会数据
     */
    private void getData() {
        BaseNetControl<BuyNowTypeItems> baseNetControl = new BaseNetControl<BuyNowTypeItems>();
        baseNetControl.setRequestProperty("Carshow", "GetCarShowList");
        ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
        // Shows are filtered by the city stored for the user account.
        hashMap.put("city", baseBtApp.accountManager.getUserAdd());
        // The page number sent is read from the list view, while the pageIndex field only decides
        // which branches run in the callbacks.
        hashMap.put("pageindex", "" + listView.getPageIndex());
        baseNetControl.putParams(hashMap);
        baseNetControl.doGetRequest(new OnNetCallback() {

            @Override
            public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
                ShowItems items = (ShowItems) data;
                isRefresh = false;

                // On page 1 a bad status replaces the screen with the error view. On later pages a
                // toast is shown and rows already loaded stay.
                if (items.status != 1 && pageIndex == 1) {
                    loadingHelper.ShowError(items.info);
                    stopRefreshOrLoadMore();
                } else {
                    if (items.status != 1) {
                        showShortToast(items.info);
                        stopRefreshOrLoadMore();
                    } else {
                        // An empty first page shows the empty view instead of a blank list.
                        if (pageIndex == 1 && items.datas.size() == 0)
                            loadingHelper.ShowEmptyData();
                        else {
                            // Only a pull-to-refresh clears the old rows, and it does so just
                            // before the new page is appended.
                            if (listView.getRefresh())
                                adapter.clear();
                            adapter.setData(items.datas);
                            stopRefreshOrLoadMore();
                            loadingHelper.HideLoading(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable t, int errorNo, String strMsg,
                                 ConcurrentHashMap<String, String> urlParams) {
                // The full-screen error is used only for the first load. A failed refresh or
                // load-more shows a toast, so rows already loaded stay visible.
                if (pageIndex == 1 && !isRefresh)
                    loadingHelper.ShowError(errorNo, strMsg);
                else
                    showErrorNumToast(errorNo, strMsg);
                isRefresh = false;
                stopRefreshOrLoadMore();
            }
        }, ShowItems.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_btn:
                startUpActivity(BuyNowListGuideActivity.class);
                break;
        }
    }
}
