/*
 * Shows a paged list of prize activities and lets the user confirm a claim for one of them. A load
 * goes through doLoadData, and its reply comes back to onSuccess or onFailed. Those reset
 * mGetMsgControl, then replace or extend the adapter's items depending on the list's refresh flag,
 * and post to handler to end the pull or load-more animation. A long press on a row's button
 * stores its id in prizeId and opens GetOneItemView; confirming there calls GetOne, whose success
 * starts a refresh. Each control field is non-null while its request runs, and the checks on it
 * drop a second request of the same kind.
 */
package com.galnovik.main.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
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

public class GiftCenterActivity extends BaseActivity implements XListView.IXListViewListener, LoadingListener,
        OnNetCallback, GiftCenterAdapter.ClickCallback {

    public static final String MESSAGECENTER_ACTION = "com.galnovik.jpush.MESSAGECENTER_ACTION";
    private LoadingHelper loadingHelper;
    private XListView mMsgList;
    private GiftCenterAdapter mMsgAdapter;
    /**
     * Non-null only while a list request is in flight; doLoadData, onRefresh and onLoadMore all
     * test it.
     */
    private BaseNetControl<GiftCenterModel> mGetMsgControl = null;
    /**
     * Non-null while a claim is pending, and GetOne returns early on it.
     */
    private BaseNetControl<BaseJsonModel> mClaimControl = null;
    /**
     * Id of the prize whose button was long-pressed last, read by GetOne when the user confirms.
     */
    private String prizeId;
    /**
     * Message codes posted to handler to end a refresh or a load-more.
     */
    private final int STOP_REFEFRESH = 101;
    private final int STOP_LOADMORE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_center);
        // The loading helper is built before the list because viewInit ends with OnRetryClick,
        // which uses it.
        loadInit();
        viewInit();
    }

    private void loadInit() {
        loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
                findViewById(R.id.loading_empty_prompt_linear));
        loadingHelper.ShowLoading();
        loadingHelper.SetListener(this);
    }

    private void viewInit() {
        titleInit("我的活动");
        mMsgList = (XListView) findViewById(R.id.list_gift_center);
        mMsgList.setUpdateTimeId(UpdateTimeID.myMessage);
        mMsgList.setPullLoadEnable(true);
        mMsgList.setAutoLoading(true);
        mMsgList.setManualLoading(true);
        mMsgList.setXListViewListener(this);
        // The activity passes itself as the ClickCallback, so long presses on row buttons reach
        // Longclick.
        mMsgAdapter = new GiftCenterAdapter(this, this);
        mMsgList.setAdapter(mMsgAdapter);
        // Starts the first load by the same path as the retry button.
        OnRetryClick();
    }

    /**
     * Submits the claim for prizeId, the id taken from the last long-pressed button. Does nothing
     * when the list is empty or while a claim is in flight.
     */
    private void GetOne() {
        if (mMsgAdapter.getCount() == 0) {
            showShortToast("无");
            return;
        }
        if (mClaimControl != null)
            return;
        // Offline, only a toast shows and mClaimControl stays null, so a later confirm can try
        // again.
        if (!BaseBtApp.getInstance().isNetConnected()) {
            showShortToast("当前网络不通畅");
        } else {
            loadingDialog.showProgressDialog("正在申请领奖");
            mClaimControl = new BaseNetControl<BaseJsonModel>();
            mClaimControl.setRequestProperty("Prize", "SubPrize");
            try {
                System.out.println("num-->" + prizeId);
                // Unlike the list request, the claim packs user id, token, page index and prize id
                // into one encrypted data parameter built by UrlDes3.
                mClaimControl.putParams(
                        "data",
                        UrlDes3.GetEncryptionURL("userid", baseBtApp.accountManager.getUserid() + "", "token",
                                baseBtApp.accountManager.getToken(), "pageindex", mMsgList.getPageIndex() + "", "id",
                                prizeId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mClaimControl.doGetRequest(new OnNetCallback() {

                @Override
                public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
                    // Cleared first, so a new claim is accepted as soon as this one ends.
                    mClaimControl = null;
                    loadingDialog.hideProgressDialog();
                    System.out.println("data-->" + data.toString());
                    // Reloads the list from the start so the rows reflect the server after the
                    // claim.
                    onRefresh();
                }

                @Override
                public void onFailed(Throwable t, int errorNo, String strMsg,
                        ConcurrentHashMap<String, String> urlParams) {
                    // A failed claim also clears the control, so the user can confirm again.
                    mClaimControl = null;
                    loadingDialog.hideProgressDialog();
                    showErrorNumToast(errorNo, strMsg);
                }
            }, BaseJsonModel.class);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Normal handling runs first; the switch then stops the matching list animation.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case STOP_REFEFRESH:
                    mMsgList.stopRefresh();
                    // Only a finished refresh updates the refresh time shown on the list.
                    mMsgList.setRefreshTime();
                    break;
                case STOP_LOADMORE:
                    mMsgList.stopLoadMore();
                    // A pull dropped while this page loaded ends here, once paging is settled.
                    mMsgList.stopRefresh();
                    break;
            }
        }
    };

    private void doLoadData() {
        // A request already in flight wins, and this call is dropped without changing anything.
        if (mGetMsgControl != null)
            return;
        if (!BaseBtApp.getInstance().isNetConnected()) {
            showShortToast("当前网络不通畅");
        } else {
            mGetMsgControl = new BaseNetControl<GiftCenterModel>();
            mGetMsgControl.setRequestProperty("Activity", "GetList");
            try {
                mGetMsgControl.putParams("userid", baseBtApp.accountManager.getUserid() + "");
                // The page fetched is whatever index the list reports; the reply handler uses the
                // refresh flag to decide whether it replaces or extends the items.
                mGetMsgControl.putParams("pageindex", mMsgList.getPageIndex() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The activity is its own callback, so the reply lands in onSuccess or onFailed.
            mGetMsgControl.doGetRequest(this, GiftCenterModel.class);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving resets the stored message count to zero and tells the main screen through a
        // broadcast.
        mIntent = new Intent("com.galnovik.jpush.MAINACTIVITY_ACTION");
        BaseBtApp.getInstance().accountManager.setMsgNum(0);
        sendBroadcast(mIntent);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Same reset as on back, so the count is also cleared whenever the screen goes to the
        // background.
        mIntent = new Intent("com.galnovik.jpush.MAINACTIVITY_ACTION");
        BaseBtApp.getInstance().accountManager.setMsgNum(0);
        sendBroadcast(mIntent);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnRetryClick() {
        // With a connection it shows the loading view and refreshes; offline it hides loading,
        // shows the no-network view and starts no request.
        if (baseBtApp.isNetConnected()) {
            loadingHelper.ShowLoading();
            onRefresh();
        } else {
            loadingHelper.HideLoading(View.GONE);
            loadingHelper.ShowNoNetWork();
        }
    }

    @Override
    public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
        // Cleared first so the next pull or load-more is accepted.
        mGetMsgControl = null;
        loadingHelper.HideLoading(View.GONE);
        GiftCenterModel giftCenterModel = (GiftCenterModel) data;
        // A status other than 1 shows the server's info text and keeps the current items; the flag
        // then decides which animation stops.
        if (giftCenterModel.status != 1) {
            CustomerToast.showToast(GiftCenterActivity.this, giftCenterModel.info);
            if (mMsgList.getRefresh()) {
                handler.sendEmptyMessage(STOP_REFEFRESH);
            } else {
                handler.sendEmptyMessage(STOP_LOADMORE);
            }
        } else if (mMsgList.getRefresh()) {
            // A refresh replaces the items: with 10 rows shown and a page of 3 arriving, the list
            // ends with those 3, and a page of 0 shows the empty view.
            mMsgAdapter.mItems.clear();
            mMsgAdapter.addItems(giftCenterModel.data);
            if (mMsgAdapter.getCount() <= 0) {
                loadingHelper.ShowEmptyData();
            }
            handler.sendEmptyMessage(STOP_REFEFRESH);
        } else {
            // A load-more appends, so 10 rows plus a page of 3 gives 13.
            mMsgAdapter.addItems(giftCenterModel.data);
            handler.sendEmptyMessage(STOP_LOADMORE);
        }
    }

    @Override
    public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {

        // Cleared so that a retry can run.
        mGetMsgControl = null;

        if (mMsgList.getRefresh()) {
            /**
             * 当第一个界面失败时候 显示相应的界面
             */
            if (mMsgAdapter.getCount() <= 0) {
                loadingHelper.ShowEmptyData();
            }
            handler.sendEmptyMessage(STOP_REFEFRESH);
        } else {
            // A failed load-more keeps the items and only stops the footer.
            handler.sendEmptyMessage(STOP_LOADMORE);
        }
    }

    @Override
    public void onRefresh() {
        // While a page is loading, doLoadData drops a new pull. The flag then keeps naming the page
        // in flight, and a dropped pull's header goes back when that page's load-more stops.
        if (mGetMsgControl != null && !mMsgList.getRefresh())
            return;
        mMsgList.setRefresh(true);
        doLoadData();
    }

    @Override
    public void onLoadMore() {
        // A load-more during an in-flight refresh leaves the flag true so the reply still counts
        // as a refresh; for example, pull and then reach the bottom before the reply: this returns
        // and the reply replaces the list.
        if (mGetMsgControl != null && mMsgList.getRefresh())
            return;
        // Otherwise the flag marks a load-more before doLoadData, which still drops the call if a
        // page is already loading.
        mMsgList.setRefresh(false);
        doLoadData();
    }

    @Override
    public void Longclick(View v) {
        System.out.println("???" + v.getTag());
        // The adapter sets this tag to the item id on each button it gives a listener.
        prizeId = v.getTag().toString();
        // The dialog holds no id of its own; GetOne reads prizeId at the moment the user confirms.
        new GetOneItemView(this).show();
    }

    /**
     * Yes/no dialog asking whether the prize was received; Yes calls GetOne and closes, No only
     * closes.
     */
    public class GetOneItemView extends Dialog implements View.OnClickListener {

        private Activity mContext;
        private View mContentView;
        private TextView mTitleText;
        private Button mCancelBtn;
        private Button mSubmitBtn;
        private int mnum;
        private BaseNetControl<BaseJsonModel> mStatisticsControl;
        private Intent mIntent;

        public GetOneItemView(Activity context, int theme) {
            super(context, R.style.Translucent_NoTitle);
            mContext = context;
            viewInit();
        }

        public GetOneItemView(Activity context) {
            super(context, R.style.Translucent_NoTitle);
            mContext = context;
            viewInit();
        }

        private void viewInit() {
            // Reuses a layout with a title and two buttons, whose texts are replaced below.
            mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
            setContentView(mContentView);
            mTitleText = (TextView) mContentView.findViewById(R.id.text_phone_dialog_title);
            mSubmitBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_submit);
            mCancelBtn = (Button) findViewById(R.id.btn_phone_dialog_cancel);
            mCancelBtn.setText("否");
            mSubmitBtn.setText("是");
            mCancelBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_cancel);
            mSubmitBtn.setOnClickListener(this);
            mCancelBtn.setOnClickListener(this);
            mTitleText.setText("已领取奖品了吗？");
        }

        @Override
        public void setTitle(CharSequence title) {
            if (mTitleText != null)
                mTitleText.setText(title);
        }

        public void setSubmitText(CharSequence title) {
            if (mSubmitBtn != null)
                mSubmitBtn.setText(title);
        }

        public void setCancelText(CharSequence title) {
            if (mCancelBtn != null)
                mCancelBtn.setText(title);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_phone_dialog_cancel:
                    dismiss();
                    break;
                case R.id.btn_phone_dialog_submit:
                    // GetOne only starts the request; its progress dialog and result arrive after
                    // this dialog is gone.
                    GetOne();
                    dismiss();
                    break;

                default:
                    break;
            }
        }

    }
}
