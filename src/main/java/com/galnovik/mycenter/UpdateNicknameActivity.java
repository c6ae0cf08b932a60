/*
 * Lets the user change their nickname: the field starts with the stored name, and the save action
 * trims and checks it. It then posts an encrypted ResetUserInfo request with type nickname. The
 * reply comes back through onSuccess or onFailed, and only a status of 1 writes the new name to
 * the account and closes the screen.
 */
package com.galnovik.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galnovik.allinterface.UpdateNicknameAndSexInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class UpdateNicknameActivity extends BaseActivity implements
		UpdateNicknameAndSexInterface, OnNetCallback {

	private String nickname;// 用户昵称
	private Context context;// 上下文
	private EditText editText_updatenickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		this.context = this;
		initView();
	}

	private void initView() {
		titleInit("更改名字");
		setBaoCun(this);
		editText_updatenickname = (EditText) findViewById(R.id.editText_updatenickname);
		// Prefilled from the account, so the user edits the current name rather than typing it
		// from nothing.
		editText_updatenickname.setText(baseBtApp.accountManager.getNickname());
	}

	/**
	 * 提交新的nickname
	 * 
	 * @param nickname
	 */
	private void requestFixNickname(String nickname) {
		loadingDialog.showProgressDialog("正在修改用户信息");
		// Kept in the field because onSuccess needs it later to update the account; a second save
		// before the reply arrives overwrites it.
		this.nickname = nickname;
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("User", "ResetUserInfo");
		try {
			// The data value packs the pairs userid, token, type=nickname and value. If encoding
			// throws, the error is only printed and the POST still goes out without a data
			// parameter.
			mResetUserInfoControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("userid", ""
							+ baseBtApp.accountManager.getUserid(), "token",
							baseBtApp.accountManager.getToken(), "type",
							"nickname", "value", nickname));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(this, ResetUserInfoModel.class);
	}

	/**
	 * 保存按钮
	 */
	@Override
	public void onBack() {
		CustomerToast.showToast(UpdateNicknameActivity.this, "保存");
		// Trimming makes input such as "  " empty, so the check below rejects spaces alone.
		String nickname = editText_updatenickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			// 昵称为空，提示
			CustomerToast.showToast(context, "修改昵称不能为空");
		} else {
			requestFixNickname(nickname);
		}
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;
		// Any status other than 1 shows the server's info text and keeps the screen open for
		// another try; the progress dialog is already hidden.
		if (resetUserInfoModel.status != 1) {
			showShortToast(resetUserInfoModel.info);
		} else {
			CustomerToast.showToast(context, "修改成功");
			baseBtApp.accountManager.setNickname(nickname);
			finish();
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		// On a network failure the stored nickname stays as it was.
		showErrorNumToast(errorNo, strMsg);
	}
}
