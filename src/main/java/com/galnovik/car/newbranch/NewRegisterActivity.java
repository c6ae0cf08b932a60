/*
 * Runs a phone-number registration screen. The check-code button validates the number and asks the
 * server to text a code. The submit button validates phone, code and password, then sends an
 * encrypted register request. Both requests report back through onSuccess or onFailed, which
 * branch on the class of the returned model. A successful code send starts a one-second Timer
 * whose task posts to the main-thread handler; the handler counts the button label down and
 * re-enables the button after 60 ticks. A successful registration stores the returned token and
 * profile in the shared account manager and finishes with RESULT_OK.
 */
package com.galnovik.car.newbranch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.base.BaseActivity;
import com.galnovik.basic.register.CheckPhoneModel;
import com.galnovik.basic.register.NetworkingProtocolActivity;
import com.galnovik.basic.register.NewRegisterModel;
import com.galnovik.basic.register.SendMessageModle;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NewRegisterActivity extends BaseActivity implements
		OnNetCallback, View.OnClickListener {

	@SuppressWarnings("unused")
	private Button btn_register_xieyi;
	@SuppressWarnings("unused")
	private Button button_register_checkcode;
	private Button mSubmitBtn;

	private EditText edit_register_phone;
	private EditText edit_register_checkcode;
	private EditText mPasswordEdit;
	@SuppressWarnings("unused")
	private Context context;

	private BaseNetControl<NewRegisterModel> mRegisterControl = null;
	private BaseNetControl<SendMessageModle> mSendMessageControl = null;
	private NewRegisterModel newRegisterModel;
	@SuppressWarnings("unused")
	private int sex = 1;

	private Timer timer;
	private MyTimerTask myTimerTask;

	private int time = 60;
	@SuppressWarnings("unused")
	private SendMessageModle sendMessageModle;

	/**
	 * Built on the main thread with the activity, so ticks posted from the Timer's background
	 * thread are handled on the UI thread, where the button may be changed. Every message counts
	 * as one second, whatever its what value.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// time starts at 60 and the first tick is posted at once, so the label first reads
			// (59). The 60th tick brings time to 0, restores the button and resets time to 60 for
			// the next send.
			time--;
			if (time <= 0) {
				time = 60;
				button_register_checkcode.setEnabled(true);

				button_register_checkcode.setText("获取验证码");
				button_register_checkcode.setTextColor(getResources().getColorStateList(R.drawable.button_textcolor_bg));
				button_register_checkcode.setBackgroundResource(R.drawable.button_checkcode_bg);

				// Cancelling both stops further ticks; the next successful send replaces them.
				timer.cancel();
				myTimerTask.cancel();
			} else {
				button_register_checkcode.setEnabled(false);

				button_register_checkcode.setText("(" + time + ")重新获取");
				button_register_checkcode.setBackgroundResource(R.drawable.button_newregister_p_shape);

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		this.context = this;
		initView();
	}

	/**
	 * Creates an initial Timer so that onSuccess and onDestroy always have one to cancel. It then
	 * binds the three buttons to this listener and looks up the three inputs.
	 */
	private void initView() {

		titleInit("注册");
		timer = new Timer();

		button_register_checkcode = (Button) findViewById(R.id.button_register_checkcode);
		button_register_checkcode.setOnClickListener(this);

		btn_register_xieyi = (Button) findViewById(R.id.btn_register_xieyi);
		btn_register_xieyi.setOnClickListener(this);

		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
		edit_register_checkcode = (EditText) findViewById(R.id.edit_register_checkcode);

		mSubmitBtn = (Button) findViewById(R.id.btn_register_submit);
		mSubmitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Both branches check the phone the same way: the trimmed number must be non-empty and
		// exactly 11 characters. For example, a 10-digit entry shows the length toast and sends
		// nothing.
		switch (v.getId()) {

		case R.id.button_register_checkcode:// 获取验证码
			if (TextUtils.isEmpty(edit_register_phone.getText().toString()
					.trim())) {
				showShortToast("手机号码不能为空");
			} else if (edit_register_phone.getText().toString().trim()
					.length() != 11) {
				showShortToast("手机号码长度不正确");
			} else {
				requestSendMessage(edit_register_phone.getText().toString()
						.trim());
			}
			break;

		case R.id.btn_register_submit:// 注册提交按钮
			if (TextUtils.isEmpty(edit_register_phone.getText().toString()
					.trim())) {
				showShortToast("手机号码不能为空");
			} else if (edit_register_phone.getText().toString().trim()
					.length() != 11) {
				showShortToast("手机号码长度不正确");
			} else if (TextUtils.isEmpty(edit_register_checkcode.getText()
					.toString().trim())) {
				showShortToast("验证码不能为空");
			} else if (TextUtils.isEmpty(mPasswordEdit.getText().toString()
					.trim())) {
				showShortToast("请输入用户密码");
			} else if (mPasswordEdit.getText().toString().trim().length() < 4) {
				showShortToast("密码长度最低为4位");
			} else {
				doRegister();
			}
			break;
		// Opens the agreement screen; no input is checked first.
		case R.id.btn_register_xieyi:
			startUpActivity(NetworkingProtocolActivity.class);
			break;
		}
	}

	/**
	 * Stops with a toast when the network is down. Otherwise it shows the progress dialog, which
	 * onSuccess or onFailed later hides, and sends a GET named Register/DoRegister with all four
	 * fields encrypted together into one data parameter.
	 */
	private void doRegister() {
		if (!baseBtApp.isNetConnected()) {
			CustomerToast.showToast(this, "当前网络不通畅");
			return;
		} else {
			loadingDialog.showProgressDialog("正在注册,请稍后...");
			mRegisterControl = new BaseNetControl<NewRegisterModel>();
			mRegisterControl.setRequestProperty("Register", "DoRegister");
			try {
				// sex goes out as "1", since nothing in this class assigns it another value.
				mRegisterControl.putParams("data", UrlDes3.GetEncryptionURL(
						"pwd", mPasswordEdit.getText().toString().trim(),
						"phone", edit_register_phone.getText().toString()
								.trim(), "sex", "" + sex, "checkcode",
						edit_register_checkcode.getText().toString().trim())

				);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRegisterControl.doGetRequest(this, NewRegisterModel.class);

		}
	}

	/**
	 * Shared by both requests. It hides the progress dialog and lets the base class report the
	 * error number and message.
	 */
	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> params) {
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);

	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> params) {
		// The cases are told apart only by the class of the returned model.
		if (data instanceof CheckPhoneModel) {
			CheckPhoneModel checkUserModel = (CheckPhoneModel) data;
			if (checkUserModel.status != 1) {
				showShortToast(checkUserModel.info);
				loadingDialog.hideProgressDialog();
			} else {
				showShortToast("用户名可以用");
			}
		} else if (data instanceof NewRegisterModel) {
			loadingDialog.hideProgressDialog();
			newRegisterModel = (NewRegisterModel) data;
			// status 1 means success; any other value shows the server's info text and keeps the
			// screen open.
			if (newRegisterModel.status != 1) {
				showShortToast(newRegisterModel.info);
			} else {
				showShortToast("注册成功");
				// Saves the new session and profile in the application-wide account manager, where
				// other screens can read them.
				baseBtApp.accountManager.setToken(newRegisterModel.token);
				baseBtApp.accountManager.setPhone(newRegisterModel.phone);
				baseBtApp.accountManager.setPic(newRegisterModel.pic);
				baseBtApp.accountManager.setUserid(newRegisterModel.userid);
				baseBtApp.accountManager.setSex(newRegisterModel.sex);
				// The caller receives RESULT_OK only on this path; every other path leaves the
				// screen open.
				setResult(RESULT_OK);
				finish();
			}

		} else if (data instanceof SendMessageModle) {
			sendMessageModle = (SendMessageModle) data;
			// Only status 1 starts the countdown; the task is scheduled with no delay, so the
			// button disables at once.
			if (sendMessageModle.status == 1) {

				myTimerTask = new MyTimerTask();// 创建类
				// A cancelled java.util.Timer cannot schedule again, so each send needs a fresh
				// Timer. The one before it is cancelled, or both would tick the same countdown.
				timer.cancel();
				timer = new Timer();
				timer.schedule(myTimerTask, 0, 1000);// 开始循环一秒执行一次

				CustomerToast.showToast(getApplicationContext(), "验证码发送成功");
			} else {
				CustomerToast.showToast(getApplicationContext(),
						sendMessageModle.info);
				// After a refused send no countdown was started, so the button is restored for
				// another try.
				returnInfo();
			}
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves every view update to
	 * the handler.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	protected void onDestroy() {
		// Ends the countdown's Timer thread with the screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Restores the enabled state and label but uses a different background from the one the
	 * countdown's end sets. time is not touched, because no countdown is running on this path.
	 */
	private void returnInfo() {
		System.out.println("returninfo?????");
		button_register_checkcode.setEnabled(true);
		button_register_checkcode.setText("获取验证码");
		button_register_checkcode
				.setBackgroundResource(R.drawable.button_new_register_bg);

	}

	/**
	 * Sends a GET named Login/SendMessage carrying the phone and the device's Android ID,
	 * encrypted into one data parameter. No progress dialog is shown; the button is disabled only
	 * when the reply starts the countdown.
	 */
	private void requestSendMessage(String phone_getcheck_code) {
		mSendMessageControl = new BaseNetControl<SendMessageModle>();
		mSendMessageControl.setRequestProperty("Login", "SendMessage");
		try {
			mSendMessageControl.putParams("data", UrlDes3.GetEncryptionURL(
					"phone", phone_getcheck_code, "uuid",
					baseBtApp.getAndroidId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSendMessageControl.doGetRequest(this, SendMessageModle.class);
	}

}
