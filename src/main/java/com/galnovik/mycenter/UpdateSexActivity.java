/*
 * Lets the user change their sex. The radio buttons start from the stored account value, and the
 * listener records the choice in the sex field as 1 or 2. Saving posts an encrypted ResetUserInfo
 * request with type sex. Only a reply with status 1 writes the same value to the account and
 * closes the screen.
 */
package com.galnovik.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnovik.allinterface.UpdateNicknameAndSexInterface;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class UpdateSexActivity extends BaseActivity implements
		UpdateNicknameAndSexInterface, OnNetCallback {

	private Context context;
	private RadioGroup radiogroup_update_sex;
	private RadioButton radiobutton_update_sex_women, radiobutton_update_sex_man;
	/**
	 * Holds the code that will be sent: 1 for man and 2 for woman once chosen; until then,
	 * whatever the account stored.
	 */
	int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_sex);
		this.context = this;
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		titleInit("更改性别");
		setBaoCun(this);
		radiogroup_update_sex = (RadioGroup) findViewById(R.id.radiogroup_update_sex);
		radiobutton_update_sex_women = (RadioButton) findViewById(R.id.radiobutton_update_sex_women);
		radiobutton_update_sex_man = (RadioButton) findViewById(R.id.radiobutton_update_sex_man);
		sex = baseBtApp.accountManager.getSex();
		// Any stored value other than 1, such as 0, checks the woman button. The field keeps that
		// 0 until the user picks a button, so saving untouched sends "0".
		if (sex == 1) {
			radiobutton_update_sex_man.setChecked(true);
			radiobutton_update_sex_women.setChecked(false);
		} else {
			radiobutton_update_sex_man.setChecked(false);
			radiobutton_update_sex_women.setChecked(true);
		}
		// The listener is attached after the initial setChecked calls, so those calls do not
		// change sex.
		radiogroup_update_sex.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id that matches neither button leaves sex unchanged.
			switch (checkedId) {
			case R.id.radiobutton_update_sex_women:// 选择女
				sex = 2;
				break;
			case R.id.radiobutton_update_sex_man:// 选择男
				sex = 1;
				break;
			}
		}
	};

	@Override
	public void onBack() {
		// There is no check here: saving sends whatever sex currently holds, even when it is
		// unchanged.
		requestFixSex();
	}

	private void requestFixSex() {
		loadingDialog.showProgressDialog("正在修改用户信息");
		BaseNetControl<ResetUserInfoModel> mResetUserInfoControl = new BaseNetControl<ResetUserInfoModel>();
		mResetUserInfoControl.setRequestProperty("User", "ResetUserInfo");
		try {
			mResetUserInfoControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("userid", ""
							+ baseBtApp.accountManager.getUserid(), "token",
							baseBtApp.accountManager.getToken(), "type", "sex",
							"value", "" + sex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mResetUserInfoControl.doPostRequest(UpdateSexActivity.this,
				ResetUserInfoModel.class);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		loadingDialog.hideProgressDialog();
		ResetUserInfoModel resetUserInfoModel = (ResetUserInfoModel) data;
		// Success updates the account with the same sex value that was sent; any other status
		// shows the server's info text instead.
		if (resetUserInfoModel.status != 1) {
			showShortToast(resetUserInfoModel.info);
		} else {
			CustomerToast.showToast(context, "修改成功");
			baseBtApp.accountManager.setSex(sex);
			finish();
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		// A failed request leaves the stored sex untouched.
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);
	}
}
