/*
 * Shows a paged, pull-to-refresh list of recommended-award entries loaded from the network.
 * onCreate builds the loading helper and then the list, and the list setup ends by calling
 * OnRetryClick, which either starts a refresh or shows the no-network prompt. onRefresh and
 * onLoadMore both set the list's refresh flag and then call RequestNetData, which sends the
 * current page index. The network callbacks read that same flag to choose between replacing and
 * appending adapter items, and to pick which stop message to post to the handler.
 */
package com.galnovik.recommendedawards;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

public class RecommendedAwardsActivity extends BaseActivity implements XListView.IXListViewListener, LoadingListener, OnNetCallback {

	private LoadingHelper loadingHelper;	//加载处理类

    private XListView lv_right;                     //推荐有奖列表
    private RecommendedAwardsAdapter adapter;       //推荐有奖适配器

    /**
     * Message codes for the handler; a result on the refresh path posts STOP_REFEFRESH and a
     * load-more result posts STOP_LOADMORE.
     */
    private static final int  STOP_REFEFRESH = 101; 		//刷新停止标志
    private static final int  STOP_LOADMORE  = 102; 		//加载停止标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_awards);
		// loadInit must run before initView, because initView ends with OnRetryClick, which uses
		// loadingHelper; in the reverse order that field would still be null.
		loadInit();
		initView();
	}

	/**
	 * 加载初始化
	 */
	private void loadInit(){
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	
	/**
	 * 控件初始化
	 */
	private void initView(){
		titleInit("推荐有奖");

        lv_right = (XListView)findViewById(R.id.XListView_RecommendedAwards);
        lv_right.setUpdateTimeId(UpdateTimeID.myRecommendedAwards);
        lv_right.setPullLoadEnable(true);
        lv_right.setAutoLoading(true);
        lv_right.setManualLoading(true);
        // Pull-down and pull-up gestures on the list call back into onRefresh and onLoadMore here.
        lv_right.setXListViewListener(RecommendedAwardsActivity.this);
        lv_right.setOnItemClickListener(onItemClickListener);

        adapter = new RecommendedAwardsAdapter(RecommendedAwardsActivity.this);
        lv_right.setAdapter(adapter);

        // Triggers the first page load the same way the retry prompt does.
        OnRetryClick();
	}


    /**
     * 请求网络数据
     */
    private void RequestNetData(){
        BaseNetControl<RecommendedAwardsModel> mRecommendedAwardsControl = new BaseNetControl<RecommendedAwardsModel>();
        mRecommendedAwardsControl.setRequestProperty("Info","GetInfoList");
        try {
            // The four key/value pairs pass through GetEncryptionURL into one "data" parameter. If
            // that throws, only the stack trace is printed and the request below is still sent.
            // The page index is read from the list itself, and type is always "2".
            mRecommendedAwardsControl.putParams("data",UrlDes3.GetEncryptionURL(
                    "userid", baseBtApp.accountManager.getUserid() + "",
                    "token", baseBtApp.accountManager.getToken(),
                    "pageindex", lv_right.getPageIndex()+"",
                    "type", "2"
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecommendedAwardsControl.doGetRequest(RecommendedAwardsActivity.this, RecommendedAwardsModel.class);
    }

    /**
     * 点击加载事件
     */
    @Override
    public void OnRetryClick() {
        // Also runs when the user taps retry on the loading prompt, so every retry rechecks
        // connectivity first.
        if (baseBtApp.isNetConnected()) {
            loadingHelper.ShowLoading();
            onRefresh();
        } else {
            loadingHelper.HideLoading(View.GONE);
            loadingHelper.ShowNoNetWork();
        }
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
        loadingHelper.HideLoading(View.GONE);
        RecommendedAwardsModel recommendedAwardsModel = (RecommendedAwardsModel)data;
        // Any status other than 1 counts as a failure reported by the server: its info text is
        // toasted, the items already shown are kept, and only the list animation is stopped.
        if (recommendedAwardsModel.status != 1) {
            CustomerToast.showToast(RecommendedAwardsActivity.this, recommendedAwardsModel.info);
            if(lv_right.getRefresh()){
                handler.sendEmptyMessage(STOP_REFEFRESH);
            }else{
                handler.sendEmptyMessage(STOP_LOADMORE);
            }
        } else {
            if(lv_right.getRefresh()){
                // A refresh replaces everything. clearItem does not notify the list itself; the
                // addItem call that follows does.
                adapter.clearItem();
                adapter.addItem(recommendedAwardsModel.data);
                // For example, a first page that comes back with zero entries leaves a count of 0,
                // and the empty prompt is shown.
                if (adapter.getCount() <= 0) {
                    loadingHelper.ShowEmptyData("暂无推荐，空空如也");
                }
                handler.sendEmptyMessage(STOP_REFEFRESH);
            }else{
                // Load-more appends the next page after the items already shown.
                adapter.addItem(recommendedAwardsModel.data);
                handler.sendEmptyMessage(STOP_LOADMORE);
            }
        }
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
        showErrorNumToast(errorNo, strMsg);
        // On a failed refresh the old items stay, so the empty prompt appears only if nothing was
        // ever loaded.
        if(lv_right.getRefresh()){
            if (adapter.getCount() <= 0) {
                loadingHelper.ShowEmptyData("暂无推荐，空空如也");
            }
            handler.sendEmptyMessage(STOP_REFEFRESH);
        }else{
            handler.sendEmptyMessage(STOP_LOADMORE);
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh() {
        lv_right.setRefresh(true);
        RequestNetData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        lv_right.setRefresh(false);
        RequestNetData();
    }

    /**
     * 列表单击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.getItem(position - 1);
        }
    };

    /**
     * 全局handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what){
                case STOP_REFEFRESH:
                    lv_right.stopRefresh();
                    // Only the refresh path calls setRefreshTime; load-more just stops its footer.
                    lv_right.setRefreshTime();
                    break;
                case STOP_LOADMORE:
                    lv_right.stopLoadMore();
                    break;
            }
        }
    };
}
