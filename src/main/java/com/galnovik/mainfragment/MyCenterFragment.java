/*
 * Shows the signed-in user's personal centre: unread-message and reward badges, avatar, nickname,
 * three notification switches, and rows that open other screens. Each time the fragment starts,
 * the views are refreshed from the app's account manager, and a broadcast receiver registered in
 * onCreate refreshes only the two badges while the fragment lives. Toggling a switch posts an
 * encrypted profile update to the server and stores the new flag locally; replies arrive through
 * onSuccess and onFailed. Most rows first require a login, falling back to the login screen, while
 * the logout, scan and guide rows use a second listener without that check.
 */
package com.galnovik.mainfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.Zxing.CaptureActivity;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.basic.login.LoginModel;
import com.galnovik.car.R;
import com.galnovik.car.intelligence.search.IntelligenceSearchActivity;
import com.galnovik.guidepage.GuidePageFragmentActivity;
import com.galnovik.main.gift.GiftCenterActivity;
import com.galnovik.main.my.MessageCenterActivity;
import com.galnovik.mycenter.MyInformationActivity;
import com.galnovik.mycenter.ResetUserInfoModel;
import com.galnovik.mymeitu.MyMeiTuActivity;
import com.galnovik.myorder.MyOrderActivity;
import com.galnovik.myticket.MyTicketActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.recommendedawards.RecommendedAwardsActivity;
import com.galnovik.switchbutton.SwitchButton;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 我的中心界面
 *
 */
@SuppressLint("InflateParams")
public class MyCenterFragment extends AllFragment implements OnNetCallback {
    /**
     * Inflated once and kept across view recreations, so onCreateView can hand back the same tree
     * instead of inflating again.
     */
    private View rootView;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * the fragment instance, not the view.
     */
    MessageReceiver mMsgReceiver;
    private Context context;// 全局的上下文
    private LinearLayout linearlayout_bottom_view;

    private TextView textView_mycenter_nummessage;// 消息数
    private TextView textView_mycenter_nummessage_tuijian;// 推荐数
    private ImageView imageView_mycenter_icon;// 图标
    private TextView textView_mycenter_name;// 名字
    private RelativeLayout relativelayout_saoyisao;// 扫一扫
    private RelativeLayout relativelayout_cleanimage;// 清除图片
    private RelativeLayout relativelayout_gongnengjieshao;// 功能介绍
    private RelativeLayout relativelayout_mymessage;// 我的消息
    private RelativeLayout relativelayout_myorder;// 我的订单
    private RelativeLayout relativelayout_mymito;// 我的美图
    private RelativeLayout relativelayout_myticket;// 我的卡券
    private RelativeLayout relativelayout_recommendedawards;// 推荐有奖
    private RelativeLayout relativelayout_about;// 关于
    @SuppressWarnings("unused")
    private RelativeLayout relativelayout_gift;// 礼品中心

    private SwitchButton mycenter_checkbox_message;// 消息开关
    private SwitchButton mycenter_checkbox_likes;// 赞开关
    private SwitchButton mycenter_checkbox_comment;// 评论开关

    /**
     * Declared but not assigned or read anywhere in this class.
     */
    private BaseNetControl<LoginModel> mLoginControl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still be attached to the container of a previous view creation; it is
        // detached first because a view with a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated with a null parent, so layout params from the container are not applied;
            // InitView then wires listeners only once per cached tree.
            rootView = inflater.inflate(R.layout.fragment_mycenter, null);
            InitView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up every row, badge and switch, and attaches one of two click listeners:
     * onClickListener for rows that need a logged-in user, clickListener for logout, scan and the
     * feature guide.
     */
    private void InitView(View rootView) {
        linearlayout_bottom_view = (LinearLayout) rootView.findViewById(R.id.linearlayout_bottom_view);
        textView_mycenter_nummessage = (TextView) rootView
                .findViewById(R.id.textView_mycenter_nummessage);
        textView_mycenter_nummessage_tuijian = (TextView) rootView
                .findViewById(R.id.textView_mycenter_nummessage_tuijian);
        imageView_mycenter_icon = (ImageView) rootView
                .findViewById(R.id.imageView_mycenter_icon);
        imageView_mycenter_icon.setOnClickListener(onClickListener);
        textView_mycenter_name = (TextView) rootView
                .findViewById(R.id.textView_mycenter_name);
        relativelayout_saoyisao = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_saoyisao);
        relativelayout_cleanimage = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_cleanimage);
        relativelayout_gongnengjieshao = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_gongnengjieshao);
        relativelayout_mymessage = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_mymessage);
        relativelayout_myorder = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_myorder);
        relativelayout_mymito = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_mymito);
        relativelayout_myticket = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_myticket);
        relativelayout_recommendedawards = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_recommendedawards);
        relativelayout_about = (RelativeLayout) rootView
                .findViewById(R.id.relativelayout_about);
        //礼品中心
        relativelayout_gift = (RelativeLayout) rootView.findViewById(R.id.relativelayout_mygift);
        // The gift row gets the login-checking listener, so its click is handled by the
        // relativelayout_mygift case there.
        relativelayout_gift.setOnClickListener(onClickListener);

        relativelayout_cleanimage.setOnClickListener(clickListener);
        relativelayout_gongnengjieshao.setOnClickListener(clickListener);
        relativelayout_mymessage.setOnClickListener(onClickListener);
        relativelayout_saoyisao.setOnClickListener(clickListener);
        relativelayout_myorder.setOnClickListener(onClickListener);
        relativelayout_mymito.setOnClickListener(onClickListener);
        relativelayout_myticket.setOnClickListener(onClickListener);
        relativelayout_recommendedawards.setOnClickListener(onClickListener);
        relativelayout_about.setOnClickListener(onClickListener);
        mycenter_checkbox_message = (SwitchButton) rootView
                .findViewById(R.id.mycenter_checkbox_message);
        mycenter_checkbox_likes = (SwitchButton) rootView
                .findViewById(R.id.mycenter_checkbox_likes);
        mycenter_checkbox_comment = (SwitchButton) rootView
                .findViewById(R.id.mycenter_checkbox_comment);

        // All three switches share one listener, which tells them apart by view id.
        mycenter_checkbox_message.setOnCheckedChangeListener(onCheckedChangeListener);
        mycenter_checkbox_likes.setOnCheckedChangeListener(onCheckedChangeListener);
        mycenter_checkbox_comment.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 设置所有控件信息
     */
    private void setAllInfoValue() {
        // Badge rule: a positive count is shown as its number, for example 3 gives the text "3";
        // zero or a negative count hides the badge entirely with GONE.
        if (baseBtApp.accountManager.getMsgNum() > 0) {
            textView_mycenter_nummessage.setVisibility(View.VISIBLE);
            textView_mycenter_nummessage.setText(baseBtApp.accountManager
                    .getMsgNum() + "");
        } else {
            textView_mycenter_nummessage.setVisibility(View.GONE);
        }

        if (baseBtApp.accountManager.getRewardnum() > 0) {
            textView_mycenter_nummessage_tuijian.setVisibility(View.VISIBLE);
            textView_mycenter_nummessage_tuijian.setText(baseBtApp.accountManager
                    .getRewardnum() + "");
        } else {
            textView_mycenter_nummessage_tuijian.setVisibility(View.GONE);
        }

        // The switch states are restored from the locally stored flags, not fetched from the
        // server.
        mycenter_checkbox_message.setChecked(baseBtApp.accountManager.isMessage_OnOff());
        mycenter_checkbox_likes.setChecked(baseBtApp.accountManager.isLikes_OnOff());
        mycenter_checkbox_comment.setChecked(baseBtApp.accountManager.isComment_OnOff());

        // Loads the avatar URL through the shared image loader using displayImageOptions, so a
        // missing or failing image falls back to the default icon.
        baseBtApp.new_imageLoader.displayImage(
                baseBtApp.accountManager.getPic(),
                imageView_mycenter_icon, displayImageOptions);

        textView_mycenter_name.setText(baseBtApp.accountManager.getNickname());
    }

    /**
     * 判断是否登录或者注册
     */
    private void panduanLogin() {
        // 验证是否登录过
        if (baseBtApp.accountManager.getPhone().length() <= 0
                && baseBtApp.accountManager.getUsername().length() <= 0) {
            linearlayout_bottom_view.setVisibility(View.GONE);
            setAllInfoValue();
        } else {
            linearlayout_bottom_view.setVisibility(View.GONE);
            setAllInfoValue();
        }
    }

    // 开关按钮.
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Without a network connection the switch is left in its new visual state but neither
            // the server nor the stored flag is updated.
            if (!baseBtApp.isNetConnected()) {
                CustomerToast.showToast(context, "网络不给力");
                return;
            }
            // 验证是否登录过
            if (baseBtApp.accountManager.getPhone().length() <= 0
                    && baseBtApp.accountManager.getUsername().length() <= 0) {

            } else {
                switch (buttonView.getId()) {
                    case R.id.mycenter_checkbox_message:
                        // 消息
                        if (isChecked) {
                            // Server values are "1" for on and "0" for off; the local flag is set
                            // right after the request is queued, before any reply, and a failed
                            // reply does not roll it back.
                            requestFixInfo("isinfo", "1");
                            baseBtApp.accountManager.setMessage_OnOff(isChecked);
                        } else {
                            requestFixInfo("isinfo", "0");
                            baseBtApp.accountManager.setMessage_OnOff(isChecked);
                        }
                        break;
                    case R.id.mycenter_checkbox_likes:
                        // 赞
                        if (isChecked) {
                            requestFixInfo("ispraise", "1");
                            baseBtApp.accountManager.setLikes_OnOff(isChecked);
                        } else {
                            requestFixInfo("ispraise", "0");
                            baseBtApp.accountManager.setLikes_OnOff(isChecked);
                        }
                        break;
                    case R.id.mycenter_checkbox_comment:
                        // 评论
                        if (isChecked) {
                            requestFixInfo("iscomment", "1");
                            baseBtApp.accountManager.setComment_OnOff(isChecked);
                        } else {
                            requestFixInfo("iscomment", "0");
                            baseBtApp.accountManager.setComment_OnOff(isChecked);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    };

    // 注册消息
    public void registerReceiver() {
        // Priority 1000 puts this receiver early among ordered-broadcast receivers for
        // MYCENTER_ACTION; it is registered on the hosting activity, so getActivity() must be
        // non-null in onCreate.
        mMsgReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MYCENTER_ACTION);
        getActivity().registerReceiver(mMsgReceiver, filter);
    }

    /**
     * Repeats the badge part of setAllInfoValue when a MYCENTER_ACTION broadcast arrives; the
     * counts themselves must already be stored in the account manager by the sender.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Touches the badge views directly, so it assumes InitView has already run for this
            // fragment's view.
            if (MYCENTER_ACTION.equals(intent.getAction())) {
                if (baseBtApp.accountManager.getMsgNum() > 0) {
                    textView_mycenter_nummessage.setVisibility(View.VISIBLE);
                    textView_mycenter_nummessage.setText(baseBtApp.accountManager
                            .getMsgNum() + "");
                } else {
                    textView_mycenter_nummessage.setVisibility(View.GONE);
                }

                if (baseBtApp.accountManager.getRewardnum() > 0) {
                    textView_mycenter_nummessage_tuijian.setVisibility(View.VISIBLE);
                    textView_mycenter_nummessage_tuijian.setText(baseBtApp.accountManager
                            .getRewardnum() + "");
                } else {
                    textView_mycenter_nummessage_tuijian.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Action string shared between the broadcast sender and this receiver; both must use this
     * exact value.
     */
    public static final String MYCENTER_ACTION = "com.galnovik.jpush.MYCENTER_ACTION";

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gate for every row using this listener: with no phone and no username the login
            // screen opens instead of the chosen target.
            if (baseBtApp.accountManager.getPhone().length() <= 0
                    && baseBtApp.accountManager.getUsername().length() <= 0) {
                startUpActivity(LoginActivity.class);
                return;
            }
            switch (v.getId()) {
                case R.id.imageView_mycenter_icon:
                    // 我的图标
                    startUpActivity(MyInformationActivity.class);
                    break;
                case R.id.relativelayout_mymessage:
                    // 我的消息
                    BaseBtApp.getInstance().accountManager.setMsgNum(0);
                    startUpActivity(MessageCenterActivity.class);
                    break;
                case R.id.relativelayout_myorder:
                    // 我的订单
                    startUpActivity(MyOrderActivity.class);
                    break;
                case R.id.relativelayout_mymito:
                    // 我的美图
                    startUpActivity(MyMeiTuActivity.class);
                    break;
                case R.id.relativelayout_myticket:
                    // 我的卡券
                    startUpActivity(MyTicketActivity.class);
                    break;
                case R.id.relativelayout_recommendedawards:
                    // 推荐有奖
                    startUpActivity(RecommendedAwardsActivity.class);
                    break;
                case R.id.relativelayout_mygift:
                    // 我的礼品
                    startUpActivity(GiftCenterActivity.class);
                    break;
                case R.id.relativelayout_saoyisao:
                    // 扫一扫
                    Intent scanIntent = new Intent(getActivity(),
                            CaptureActivity.class);
                    startActivityForResult(scanIntent, REQUEST_CODE_SAO);
                    break;
                case R.id.relativelayout_gongnengjieshao:
                    // 功能介绍
                    Intent guideIntent = new Intent(getActivity(),
                            GuidePageFragmentActivity.class);
                    // With isGotoMain false the guide screen is opened only for viewing, as also
                    // done from clickListener.
                    guideIntent.putExtra("isGotoMain", false);
                    getActivity().startActivity(guideIntent);
                    break;
                case R.id.relativelayout_about:
                    // 关于
                    startUpActivity(IntelligenceSearchActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    // 退出登录、扫一扫、礼品中心、功能介绍
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // This row acts as logout; a user id of -1 means no one is logged in, so only a toast
            // is shown.
            if (v == relativelayout_cleanimage) {
                if (baseBtApp.accountManager.getUserid() == -1) {
                    CustomerToast.showToast(getActivity(), "用户未登录");
                } else {
                    loadingDialog.showProgressDialog("请稍后...");
                    // After the account data is cleared, the name and avatar are redrawn from the
                    // now-cleared account so the header reflects the logged-out state.
                    baseBtApp.accountManager.CancelAPPInfo();
                    OrderFragment.isConnect = false;
                    textView_mycenter_name.setText(baseBtApp.accountManager.getNickname());
                    baseBtApp.new_imageLoader.displayImage(
                            baseBtApp.accountManager.getPic(),
                            imageView_mycenter_icon, displayImageOptions);
                    // The progress dialog is kept for 1500 ms, then the handler hides it and
                    // reports success; the message id 1 is not inspected.
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            } else if (v == relativelayout_saoyisao) {
                Intent scanIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                startActivityForResult(scanIntent, REQUEST_CODE_SAO);
            }else if (v == relativelayout_gift){
                // 礼品中心
                Intent intent = new Intent(getActivity(), GiftCenterActivity.class);
                // Opened with startActivityForResult and the scan request code, the same code the
                // scanner uses.
                startActivityForResult(intent, REQUEST_CODE_SAO);
            } else {
                Intent guideIntent = new Intent(getActivity(),
                        GuidePageFragmentActivity.class);
                guideIntent.putExtra("isGotoMain", false);
                getActivity().startActivity(guideIntent);
            }
        }
    };

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message posted here, whatever
     * its id, hides the dialog and shows the logout toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            loadingDialog.hideProgressDialog();
            CustomerToast.showToast(getActivity(), "退出成功");
        }
    };

    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    /**
     * Uses the same default icon while loading, for an empty URL and on failure, and caches images
     * both in memory and on disk.
     */
    DisplayImageOptions displayImageOptions = builder
            .cacheInMemory()
            .showImageOnLoading(R.drawable.icon_moren)
            .showImageForEmptyUri(R.drawable.icon_moren)
            .showImageOnFail(R.drawable.icon_moren).cacheInMemory(true)
            .cacheOnDisc(true).build();

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes every view on each start, so values changed on screens opened from here, such
        // as a cleared message count, appear on return.
        onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver is tied to the activity, so it
        // must be removed here.
        getActivity().unregisterReceiver(mMsgReceiver);
    }

    protected void onRestart() {
        // 登录状态判断
        panduanLogin();
    }

    /**
     * 修改用户资料
     */
    private void requestFixInfo(String type, String value) {
        // A new network control is made for each toggle, so quick successive toggles send
        // independent requests, each reporting back to this fragment.
        BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<>();
        mResetUserInfoControl.setRequestProperty("User", "ResetUserInfo");

        try {
            // userid, token, type and value are encrypted together into one "data" parameter; if
            // encryption throws, the error is printed and the request is still posted.
            mResetUserInfoControl.putParams("data", UrlDes3.GetEncryptionURL(
                    "userid",
                    baseBtApp.accountManager.getUserid() + "",

                    "token",
                    baseBtApp.accountManager.getToken(),

                    "type", type,
                    "value", value
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mResetUserInfoControl.doPostRequest(this, ResetUserInfoModel.class);
    }

    @Override
    public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
        // Hides the progress dialog even for switch updates; a status other than 1 shows the
        // server's info text, while success is silent.
        loadingDialog.hideProgressDialog();
        ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;

        if (resetUserInfoModel.status != 1) {
            showShortToast(resetUserInfoModel.info);
        }
    }

    @Override
    public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
        // A failed update only shows an error toast; the switch and stored flag keep the new
        // value.
        loadingDialog.hideProgressDialog();
        showErrorNumToast(errorNo, strMsg);
    }
}
