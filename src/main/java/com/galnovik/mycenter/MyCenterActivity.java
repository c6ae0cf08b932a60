/*
 * Shows the signed-in user's profile hub: avatar, nickname, sex icon, unread-message and reward
 * badge counts, and three notification switches, all read from the shared account manager. Taps on
 * the avatar or the five menu rows open other activities. When the network is up, each switch
 * change posts the new on/off value to the server through requestFixInfo, saves it in the account
 * manager and shows a toast; the server's reply arrives in onSuccess or onFailed. A broadcast
 * receiver is registered in onCreate and removed in onDestroy, and it refreshes the two badges
 * whenever MYCENTER_ACTION is sent.
 */
package com.galnovik.mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.main.my.MessageCenterActivity;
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

import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own network callback, so every request started here reports back to onSuccess and
 * onFailed below.
 */
public class MyCenterActivity extends BaseActivity implements OnNetCallback {
	private Context context;
	/**
	 * Action any component can broadcast to make an open instance re-read the badge counts; the
	 * receiver ignores every other action.
	 */
	public static final String MYCENTER_ACTION = "com.galnovik.jpush.MYCENTER_ACTION";
	MessageReceiver mMsgReceiver;
	private RelativeLayout relativelayout_mymessage, relativelayout_myorder,
			relativelayout_mymito, relativelayout_myticket,
			relativelayout_recommendedawards;
	private ImageView imageView_mycenter_icon;
	private TextView textView_mycenter_name,textView_mycenter_nummessage,textView_mycenter_nummessage_tuijian;
	private ImageView textView_mycenter_sex;
	private SwitchButton mycenter_checkbox_message, mycenter_checkbox_likes,
			mycenter_checkbox_comment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
	// Kept for the toasts in the switch listener, which runs inside an anonymous class where this
	// is not the activity.
	context = this;
		InitView();
		// Must follow InitView, since the receiver writes to badge views that InitView looks up.
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; skipping it would leave the receiver registered
		// after the activity is gone.
		unregisterReceiver(mMsgReceiver);
		super.onDestroy();
	}

	private void InitView() {
		titleInit("个人中心");
		textView_mycenter_nummessage = (TextView) findViewById(R.id.textView_mycenter_nummessage);
	// A badge shows only for a count above zero, so 3 unread shows "3" while 0 removes the badge
	// from layout.
	if (baseBtApp.accountManager.getMsgNum() >0) {
				textView_mycenter_nummessage.setText(baseBtApp.accountManager.getMsgNum()+"");
			}else {
				textView_mycenter_nummessage.setVisibility(View.GONE);
			}
		
		textView_mycenter_nummessage_tuijian = (TextView) findViewById(R.id.textView_mycenter_nummessage_tuijian);
		if (baseBtApp.accountManager.getRewardnum()>0) {
			textView_mycenter_nummessage_tuijian.setText(baseBtApp.accountManager.getRewardnum()+"");
		}else {
			textView_mycenter_nummessage_tuijian.setVisibility(View.GONE);
		}
	
		textView_mycenter_sex = (ImageView) findViewById(R.id.textView_mycenter_sex);
		imageView_mycenter_icon = (ImageView) findViewById(R.id.imageView_mycenter_icon);
		imageView_mycenter_icon.setOnClickListener(onClickListener);
		textView_mycenter_name = (TextView) findViewById(R.id.textView_mycenter_name);
		relativelayout_mymessage = (RelativeLayout) findViewById(R.id.relativelayout_mymessage);
		relativelayout_myorder = (RelativeLayout) findViewById(R.id.relativelayout_myorder);
		relativelayout_mymito = (RelativeLayout) findViewById(R.id.relativelayout_mymito);
		relativelayout_myticket = (RelativeLayout) findViewById(R.id.relativelayout_myticket);
		relativelayout_recommendedawards = (RelativeLayout) findViewById(R.id.relativelayout_recommendedawards);
		relativelayout_mymessage.setOnClickListener(onClickListener);
		relativelayout_myorder.setOnClickListener(onClickListener);
		relativelayout_mymito.setOnClickListener(onClickListener);
		relativelayout_myticket.setOnClickListener(onClickListener);
		relativelayout_recommendedawards.setOnClickListener(onClickListener);
		mycenter_checkbox_message = (SwitchButton) findViewById(R.id.mycenter_checkbox_message);
		mycenter_checkbox_likes = (SwitchButton) findViewById(R.id.mycenter_checkbox_likes);
		mycenter_checkbox_comment = (SwitchButton) findViewById(R.id.mycenter_checkbox_comment);
		// Switches take their stored state before listeners are attached, so these setChecked
		// calls send no server requests.
		mycenter_checkbox_message
				.setChecked(baseBtApp.accountManager.isMessage_OnOff());
		mycenter_checkbox_likes
				.setChecked(baseBtApp.accountManager.isLikes_OnOff());
		mycenter_checkbox_comment
				.setChecked(baseBtApp.accountManager.isComment_OnOff());
		mycenter_checkbox_message.setOnCheckedChangeListener(onCheckedChangeListener);
		mycenter_checkbox_likes.setOnCheckedChangeListener(onCheckedChangeListener);
		mycenter_checkbox_comment.setOnCheckedChangeListener(onCheckedChangeListener);
		baseBtApp.new_imageLoader.displayImage(
				baseBtApp.accountManager.getPic(), imageView_mycenter_icon);
		textView_mycenter_name.setText(baseBtApp.accountManager
				.getNickname());
		// Sex value 1 picks the boy icon; any other value falls to the girl icon.
		if (baseBtApp.accountManager.getSex() == 1) {
			textView_mycenter_sex.setImageResource(R.drawable.radio_boy_p);
		} else {
			textView_mycenter_sex.setImageResource(R.drawable.radio_girl_p);
		}
		
	
	}
	public void registerReceiver() {
		mMsgReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority matters only for ordered broadcasts, where it lets this receiver run ahead
		// of lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MYCENTER_ACTION);
		registerReceiver(mMsgReceiver, filter);
		}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Counts come from the account manager, not from the intent, so the sender must update
			// them before broadcasting.
			if (MYCENTER_ACTION.equals(intent.getAction())) {
				if (baseBtApp.accountManager.getMsgNum() >0) {
					// Made visible again because InitView or an earlier broadcast may have set it
					// to GONE.
					textView_mycenter_nummessage.setVisibility(View.VISIBLE);
					textView_mycenter_nummessage.setText(baseBtApp.accountManager.getMsgNum()+"");
				}else {
					textView_mycenter_nummessage.setVisibility(View.GONE);
				}
				 if (baseBtApp.accountManager.getRewardnum()>0) {
					 textView_mycenter_nummessage_tuijian.setVisibility(View.VISIBLE);
					 textView_mycenter_nummessage_tuijian.setText(baseBtApp.accountManager.getRewardnum()+"");
						}else {
							textView_mycenter_nummessage_tuijian.setVisibility(View.GONE);
						}
				
			}
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Dispatches by view id; ids not listed fall to default and do nothing.
			switch (v.getId()) {
			case R.id.imageView_mycenter_icon:// 获取图片
				startUpActivity(MyInformationActivity.class);
				break;
			case R.id.relativelayout_mymessage:// 我的消息
				startUpActivity(MessageCenterActivity.class);
				break;
			case R.id.relativelayout_myorder:// 我的订单
				startUpActivity(MyOrderActivity.class);
				break;
			case R.id.relativelayout_mymito:// 我的魅途
				startUpActivity(MyMeiTuActivity.class);
				break;
			case R.id.relativelayout_myticket:// 我的门票
				startUpActivity(MyTicketActivity.class);
				break;
			case R.id.relativelayout_recommendedawards:// 推荐奖励
				startUpActivity(RecommendedAwardsActivity.class);
				break;
			default:
				break;
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.mycenter_checkbox_message:
				// Without a connection only a toast appears: no request is sent and the stored
				// flag keeps its old value, while the switch stays in its new position.
				if (!baseBtApp.isNetConnected()) {
					CustomerToast.showToast(context, "网络不给力");
				} else {
					if (isChecked) {
						// The server gets "1" for on and "0" for off under type isinfo. The local
						// flag is saved at once, whatever the server later replies, and onSuccess
						// only reports a rejection.
						requestFixInfo("isinfo", "1");
						baseBtApp.accountManager.setMessage_OnOff(isChecked);
						CustomerToast.showToast(context, "消息通知已打开");

					} else {
						requestFixInfo("isinfo", "0");
						baseBtApp.accountManager.setMessage_OnOff(isChecked);
						CustomerToast.showToast(context, "消息通知已关闭");
					}

				}
				break;
			case R.id.mycenter_checkbox_likes:
				if (!baseBtApp.isNetConnected()) {
					CustomerToast.showToast(context, "网络不给力");
				} else {
					if (isChecked) {
						// Same pattern as the message switch, with type ispraise.
						requestFixInfo("ispraise", "1");
						baseBtApp.accountManager.setLikes_OnOff(isChecked);
						CustomerToast.showToast(context, "点赞通知已打开");
					} else {
						requestFixInfo("ispraise", "0");
						baseBtApp.accountManager.setLikes_OnOff(isChecked);
						CustomerToast.showToast(context, "点赞通知已关闭");
					}
				}
				break;
			case R.id.mycenter_checkbox_comment:
				if (!baseBtApp.isNetConnected()) {
					CustomerToast.showToast(context, "网络不给力");
				} else {
					if (isChecked) {
						// Same pattern again, with type iscomment.
						requestFixInfo("iscomment", "1");
						baseBtApp.accountManager.setComment_OnOff(isChecked);
						CustomerToast.showToast(context, "评论通知已打开");

					} else {
						requestFixInfo("iscomment", "0");
						baseBtApp.accountManager.setComment_OnOff(isChecked);
						CustomerToast.showToast(context, "评论通知已关闭");
					}
				}
				break;

			default:
				break;
			}
		}

	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads avatar, nickname and sex on return, so a change made in MyInformationActivity
		// shows without recreating this activity.
		baseBtApp.new_imageLoader.displayImage(
				baseBtApp.accountManager.getPic(), imageView_mycenter_icon);
		textView_mycenter_name.setText(baseBtApp.accountManager
				.getNickname());
		if (baseBtApp.accountManager.getSex() == 1) {
			textView_mycenter_sex.setImageResource(R.drawable.radio_boy_p);
		} else {
			textView_mycenter_sex.setImageResource(R.drawable.radio_girl_p);
		}
	}
	
	/**
	 * 请求修改个人信息
	 */
	private void requestFixInfo(String type, String value) {
		// A new control per call, so toggling several switches sends separate requests.
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("User", "ResetUserInfo");
		try {
			// Userid, token, type and value go to GetEncryptionURL as key/value pairs and are sent
			// as one data parameter. If encryption throws, the trace is printed and the post still
			// goes out with no data parameter.
			mResetUserInfoControl.putParams("data", UrlDes3.GetEncryptionURL(
					"userid", baseBtApp.accountManager.getUserid() + "", "token",
					baseBtApp.accountManager.getToken(), "type", type, "value", value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(this,
				ResetUserInfoModel.class);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		// The cast holds because requestFixInfo is the only request in this class, and it asks for
		// ResetUserInfoModel.
		ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;
		// Status 1 means success and stays silent; any other status shows the server's info text.
		if (resetUserInfoModel.status != 1) {
			showShortToast(resetUserInfoModel.info);
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		// Shows a toast built from the error number and message; the switch and the stored flag
		// are not rolled back.
		showErrorNumToast(errorNo, strMsg);
	}
}
