/*
 * Runs a three-step password reset: send an SMS code to an 11-digit phone number, check the code,
 * then submit a new password. onClick validates the input for the current step and fires a
 * BaseNetControl request with this activity as callback. onSuccess tells the responses apart by
 * model type and moves the screen forward by showing one of three layouts and recoloring the step
 * labels. The code check must succeed before the reset, because it stores the userid and token
 * that the reset request sends. A progress dialog is shown before the check and reset requests and
 * hidden when their responses or any failure arrive.
 */
package com.galnovik.basic.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class FindPassWordActivity extends BaseActivity implements
		View.OnClickListener, OnNetCallback {
	private Context context;

	/**
	 * Filled in only by a successful code check and sent by requestDoUpdatePassword, so the reset
	 * step depends on that order.
	 */
	private String token;
	private int userid;

	private EditText input_number; // 用户手机号码
	private EditText input_phone_check_code; // 输入验证码
	private EditText input_password;
	private EditText again_number;
	private TextView vali_mes;
	TextView inputPhoneNum;
	TextView inputVerfication;
	TextView setPassWord;
	Button putVerficationData;
	Button putValidity;
	Button putPassWord;
	// 得到输入的 手机号码
	String phone_getcheck_code;
	String checkCode;

	LinearLayout inputNumLayout;
	LinearLayout inputVerficationLayout;
	LinearLayout setPassWordLayout;

	/**
	 * Kept in a field, unlike the other request controls, and replaced by a new instance on each
	 * send.
	 */
	private BaseNetControl<SendMessageModle> mSendMessageControl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw);
		context = this;
		initView();
		initListener();
	}

	public void initView() {
		titleInit("忘记密码");
		input_number = (EditText) findViewById(R.id.input_number);
		input_phone_check_code = (EditText) findViewById(R.id.input_phone_check_code);
		input_password = (EditText) findViewById(R.id.input_password);
		again_number = (EditText) findViewById(R.id.again_number);
		vali_mes = (TextView) findViewById(R.id.vali_mes);
		inputPhoneNum = (TextView) findViewById(R.id.textView_one_step);
		inputVerfication = (TextView) findViewById(R.id.textView_two_step);
		setPassWord = (TextView) findViewById(R.id.textView_three_step);
		putVerficationData = (Button) findViewById(R.id.put_verfication);
		putValidity = (Button) findViewById(R.id.put_validity);
		putPassWord = (Button) findViewById(R.id.put_password);
		inputNumLayout = (LinearLayout) findViewById(R.id.input_one);
		inputVerficationLayout = (LinearLayout) findViewById(R.id.input_two);
		setPassWordLayout = (LinearLayout) findViewById(R.id.input_three);
	}

	public void initListener() {
		putVerficationData.setOnClickListener(this);
		putValidity.setOnClickListener(this);
		putPassWord.setOnClickListener(this);
	}

	/**
	 * Asks the server to text a code to the trimmed number in input_number, packing phone and the
	 * device id from getAndroidId into the single data parameter; a packing exception is only
	 * printed and the request is still sent.
	 */
	private void requestSendMessage() {
		mSendMessageControl = new BaseNetControl<SendMessageModle>();
		mSendMessageControl.setRequestProperty("Login", "SendMessage2");
		try {
			mSendMessageControl.putParams("data", UrlDes3.GetEncryptionURL(
					"phone", input_number.getText().toString().trim(), "uuid",
					baseBtApp.getAndroidId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSendMessageControl.doGetRequest(this, SendMessageModle.class);

	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> urlParams) {
		// Responses are told apart by their model class, since all four requests share this one
		// callback.
		if (data instanceof SendMessageModle) {
			SendMessageModle sendMessageModle = (SendMessageModle) data;
			// Any status other than 1 counts as failure and shows the server's info text.
			if (sendMessageModle.status != 1) {// 失败
				showShortToast(sendMessageModle.info);
				loadingDialog.hideProgressDialog();
			} else {
				CustomerToast.showToast(context, "验证码发送成功");
				
				inputPhoneNum.setTextColor(Color.parseColor("#9D9C9C"));
				inputVerfication.setTextColor(Color.parseColor("#9DDB85"));
				setPassWord.setTextColor(Color.parseColor("#9D9C9C"));
				
				// Masks the number for display, so 12345678901 shows as 123*****8901; the fixed
				// indices rely on onClick having checked that the length is 11.
				String startPhone = phone_getcheck_code.substring(0, 3);
				String endPhone = phone_getcheck_code.substring(7, 11);
				vali_mes.setText("验证短信已经发送到" + startPhone + "*****" + endPhone);

				// Only one of the three step layouts is visible at a time; this moves the user to
				// step two.
				inputNumLayout.setVisibility(View.GONE);
				inputVerficationLayout.setVisibility(View.VISIBLE);
				setPassWordLayout.setVisibility(View.GONE);
			}
		}else if(data instanceof CheckMesCodeModle){
			loadingDialog.hideProgressDialog();
			CheckMesCodeModle checkMesCodeModle = (CheckMesCodeModle) data;
			if (checkMesCodeModle.status == 1) {
				
				inputPhoneNum.setTextColor(Color.parseColor("#9D9C9C"));
				inputVerfication.setTextColor(Color.parseColor("#9D9C9C"));
				setPassWord.setTextColor(Color.parseColor("#9DDB85"));
				
				// Saved for requestDoUpdatePassword, which sends them back as userid and token.
				userid = checkMesCodeModle.userid;
				token = checkMesCodeModle.token;

				inputNumLayout.setVisibility(View.GONE);
				inputVerficationLayout.setVisibility(View.GONE);
				setPassWordLayout.setVisibility(View.VISIBLE);

			} else {
				CustomerToast.showToast(context, checkMesCodeModle.info);
			}
		} else if (data instanceof DoUpdatePasswordModle) {
			loadingDialog.hideProgressDialog();
			DoUpdatePasswordModle doUpdatePasswordModle = (DoUpdatePasswordModle) data;
			if (doUpdatePasswordModle.status == 1) {
				CustomerToast.showToast(context, "密码重置成功");
				finish();
			} else {
				CustomerToast.showToast(context, doUpdatePasswordModle.info);
			}
		}else if(data instanceof CheckPhoneModel){
			CheckPhoneModel checkPhoneModel = (CheckPhoneModel) data;
			// A known number leads straight into requestSendMessage; otherwise the server's info
			// text is shown.
			if (checkPhoneModel.status == 1) {
				requestSendMessage();
			} else {
				CustomerToast.showToast(context, checkPhoneModel.info);
			}
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> urlParams) {
		// Hides the progress dialog for any failed request, then reports the error number and
		// message.
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);
	}

	/**
	 * 判断这个手机号码是否存在
	 * 
	 * @param phone
	 */
	private void requestCheckPhone(String phone) {
		// Sends only the phone under data; the result comes back to onSuccess as a
		// CheckPhoneModel.
		BaseNetControl<CheckPhoneModel> mCheckPhoneControl = new BaseNetControl<CheckPhoneModel>();
		mCheckPhoneControl.setRequestProperty("Login", "CheckPhone");

		try {
			mCheckPhoneControl.putParams("data", UrlDes3.GetEncryptionURL(
					"phone", phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCheckPhoneControl.doGetRequest(FindPassWordActivity.this,
				CheckPhoneModel.class);
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param phone
	 */
	private void requestCheckMesCode(String phone, String checkCode) {
		// The phone and checkcode values sent are read from the two input fields, trimmed, at call
		// time.
		BaseNetControl<CheckMesCodeModle> mCheckMesCodeControl = new BaseNetControl<CheckMesCodeModle>();
		mCheckMesCodeControl.setRequestProperty("Login", "CheckCode");
		try {
			mCheckMesCodeControl.putParams("data", UrlDes3.GetEncryptionURL(
					"phone", input_number.getText().toString().trim(),
					"checkcode", input_phone_check_code.getText().toString()
							.trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCheckMesCodeControl.doGetRequest(FindPassWordActivity.this,
				CheckMesCodeModle.class);
	}

	/**
	 * Sends userid as text, the trimmed token and the new password; userid and token come from the
	 * earlier code check response.
	 */
	private void requestDoUpdatePassword(String newPwd) {
		BaseNetControl<DoUpdatePasswordModle> mUpdatePasswordControl = new BaseNetControl<DoUpdatePasswordModle>();
		mUpdatePasswordControl.setRequestProperty("User", "Resetpwd");
		try {
			mUpdatePasswordControl.putParams("data", UrlDes3.GetEncryptionURL(
					"userid", userid + "", "token", token.trim(), "pwd", newPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUpdatePasswordControl.doGetRequest(FindPassWordActivity.this,
				DoUpdatePasswordModle.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.put_verfication: // 发送验证码
			// Stored in a field so onSuccess can later mask it for the sent-to message.
			phone_getcheck_code = input_number.getText().toString().trim();
			if (TextUtils.isEmpty(phone_getcheck_code)) {
				CustomerToast.showToast(context, "手机号码不能为空");
				break;
			}
			// Only the length is checked: any 11-character text passes, while 10 or 12 characters
			// are rejected.
			if (phone_getcheck_code == null
					|| phone_getcheck_code.length() != 11) {
				CustomerToast.showToast(context, "手机号码格式不正确");
				break;
			}

			// Each step checks connectivity before any request and shows a toast instead when
			// offline.
			if (!baseBtApp.isNetConnected()) {
				CustomerToast.showToast(context, "网络不给力");
				break;
			}

			requestSendMessage();
			break;
		case R.id.put_validity: // 验证 是否 正确
			checkCode = input_phone_check_code.getText().toString().trim();
			if (checkCode == null || checkCode.length() == 0) {
				CustomerToast.showToast(context, "验证码不能为空");
				break;
			}

			if (!baseBtApp.isNetConnected()) {
				CustomerToast.showToast(context, "网络不给力");
				break;
			}
			// The dialog shown here is hidden in the CheckMesCodeModle branch of onSuccess or in
			// onFailed.
			loadingDialog.showProgressDialog("正在提交验证码");
			requestCheckMesCode(phone_getcheck_code, checkCode);
			break;
		case R.id.put_password: // 获取密码 提交给服务器
			String password_one = input_password.getText().toString().trim();
			String password_two = again_number.getText().toString().trim();
			// Both entries must be at least 4 characters after trimming and identical: abc is
			// rejected for length, abcd against abce for mismatch.
			if (password_one == null || password_two == null
					|| password_one.length() < 4 || password_two.length() < 4) {
				CustomerToast.showToast(context, "密码长度不正确");
				break;
			}
			if (!password_one.equals(password_two)) {
				CustomerToast.showToast(context, "2次密码不一致");
				break;
			}

			if (!baseBtApp.isNetConnected()) {
				CustomerToast.showToast(context, "网络不给力");
				break;
			}

			// Like the code check, this dialog is hidden by the DoUpdatePasswordModle branch or by
			// onFailed.
			loadingDialog.showProgressDialog("正在更新用户数据");
			requestDoUpdatePassword(password_one);
			break;
		}
	}

}
