/*
 * Drives a registration screen that collects a username, the password twice, an 11-character phone
 * number, sex and a verification code, checks them on the device, then sends encrypted GET
 * requests through BaseNetControl with this activity as the callback. Three requests share one
 * onSuccess/onFailed pair and are told apart by the model type that comes back: a username check
 * when the name field loses focus, an SMS code request, and the final registration. A successful
 * code send starts a one-second timer whose ticks go through a Handler to count the code button
 * down from 60. A successful registration stores the returned account fields and finishes with
 * RESULT_OK.
 */
package com.galnovik.basic.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class RegisterActivity extends BaseActivity implements OnNetCallback,View.OnClickListener {

	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private EditText edit_register_phone;
	private EditText mPasswordAgainEdit;
	private EditText edit_register_checkcode;

	private Button mSubmitBtn;
	private Button btn_register_xieyi;
	private Button button_register_checkcode;

	private RadioGroup radiogroup_rigster_sex;
	
	private BaseNetControl<RegisterModel> mRegisterControl = null;
	private BaseNetControl<SendMessageModle> mSendMessageControl = null;

	/**
	 * Sent as text in the registration request; only the radio group listener changes it.
	 */
	private int sex = 1; // 1男 2女 默认 1男
	
	private Context context;

	private SendMessageModle sendMessageModle;   // 发送验证码的model
	private MyTimerTask myTimerTask;   // 定时任务
	private Timer timer ;
	
	private RegisterModel registerModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		context = this;

		initView();
	}

	private void initView() {

		titleInit("注册");

		// This Timer is replaced by a fresh one in onSuccess each time a code is sent
		// successfully.
		timer = new Timer();
		
		button_register_checkcode = (Button) findViewById(R.id.button_register_checkcode);
		button_register_checkcode.setOnClickListener(this);

		radiogroup_rigster_sex = (RadioGroup) findViewById(R.id.radiogroup_rigster_sex);
		radiogroup_rigster_sex
				.setOnCheckedChangeListener(onCheckedChangeListener);

		btn_register_xieyi = (Button) findViewById(R.id.btn_register_xieyi);
		btn_register_xieyi.setOnClickListener(this);

		mUsernameEdit = (EditText) findViewById(R.id.edit_register_username);
		mPasswordEdit = (EditText) findViewById(R.id.edit_register_password);
		edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
		mPasswordAgainEdit = (EditText) findViewById(R.id.edit_register_password_again);
		edit_register_checkcode = (EditText) findViewById(R.id.edit_register_checkcode);

		mSubmitBtn = (Button) findViewById(R.id.btn_register_submit);
		mSubmitBtn.setOnClickListener(this);
		
		// 用户名输入框失去焦点时检查用户名是否可用
		mUsernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A request is sent only when focus leaves the field and the trimmed name is
				// non-empty, so moving past an empty field sends nothing.
				if(!hasFocus && !TextUtils.isEmpty(mUsernameEdit.getText().toString().trim()))
				{
					checkUserName();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Each case checks trimmed text and stops at the first rule that fails; the toast is shown
		// and break leaves the switch, so no request is sent.
		switch (v.getId())  {
		  case R.id.button_register_checkcode:

			  if(TextUtils.isEmpty(edit_register_phone.getText().toString().trim()))
			  {
				  showShortToast("手机号码不能为空");
				  break;
			  }
			  // Only the character count is checked: "1380013800" (10 characters) is rejected,
			  // while any 11 characters pass.
			  if(edit_register_phone.getText().toString().trim().length()!=11)
			  {
				  showShortToast("手机号码长度不正确");
				  break;
			  }
			  
			  requestSendMessage(edit_register_phone.getText().toString().trim());
			  break;
		  case R.id.btn_register_submit:
		   if(TextUtils.isEmpty(mUsernameEdit.getText().toString().trim()) == true)
		   {
		    showShortToast("请输入用户名");
		    break;
		   }
		   if(TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())== true)
		   {
		    showShortToast("请输入用户密码");
		    break;
		   }
		   // Both fields are length-checked before the second one is tested for emptiness, so a
		   // password "abc" is stopped here.
		   if(mPasswordEdit.getText().toString().trim().length()<4 || mPasswordAgainEdit.getText().toString().trim().length()<4)
		   {
		    showShortToast("密码长度最低为4位");
		    break;
		   }
		   if(TextUtils.isEmpty(mPasswordAgainEdit.getText().toString().trim()) == true)
		   {
		    showShortToast("请再次输入用户密码");
		    break;
		   }
		   if (!mPasswordEdit.getText().toString().trim().equals(mPasswordAgainEdit.getText().toString().trim())) {
		    showShortToast("两次输入密码不一致");
		    break;
		   }
		   
		   if(TextUtils.isEmpty(edit_register_phone.getText().toString().trim()))
		   {
		    showShortToast("手机号码不能为空");
		    break;
		   }
		   if(edit_register_phone.getText().toString().trim().length()!=11)
		   {
		    showShortToast("手机号码长度不正确");
		    break;
		   }
		   
		   if(TextUtils.isEmpty(edit_register_checkcode.getText().toString().trim()))
		   {
		    showShortToast("验证码不能为空");
		    break;
		   }
		   
		   // Reached only when every check above has passed.
		   doRegister();
		   break;
		
		case R.id.btn_register_xieyi:
			startUpActivity(NetworkingProtocolActivity.class);
			break;
		default:
			break;
		}
	}

	private void checkUserName() {
		// When offline, a toast is shown and no request is made.
		if(!baseBtApp.isNetConnected())
		{
			CustomerToast.showToast(this, "当前网络不通畅");
			return ;
		}
		BaseNetControl<CheckPhoneModel> rControl = new BaseNetControl<CheckPhoneModel>();
		// The username travels as a single encrypted "data" parameter.
		rControl.setRequestProperty("Login", "Checkuser");
		try {
			rControl.putParams("data", UrlDes3.GetEncryptionURL("username",mUsernameEdit.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		rControl.doGetRequest(this, CheckPhoneModel.class);
	}
	
	private void doRegister() {
		
		if(!baseBtApp.isNetConnected())
		{
			CustomerToast.showToast(this, "当前网络不通畅");
			return ;
		}
		
		// The dialog is hidden again either in onFailed or in the RegisterModel branch of
		// onSuccess.
		loadingDialog.showProgressDialog("正在注册,请稍后...");
		mRegisterControl = new BaseNetControl<RegisterModel>();
		mRegisterControl.setRequestProperty("Login", "DoRegister");
		try {
			// Names and values alternate in the argument list; sex is turned into text, so 2
			// becomes "2".
			mRegisterControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("username",
							mUsernameEdit.getText().toString().trim(), "pwd",
							mPasswordEdit.getText().toString().trim(), "phone",
							edit_register_phone.getText().toString().trim(),
							"sex", sex + "", "checkcode",
							edit_register_checkcode.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRegisterControl.doGetRequest(this, RegisterModel.class);
	}

	
	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> params) {
		// All three requests share this callback, so the dialog is hidden whichever one failed.
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> params) {
		
		// The request kind is known only from the runtime class of the parsed model; in every
		// branch a status of 1 means success and info carries the server's message.
		if(data instanceof CheckPhoneModel)
		{
			CheckPhoneModel checkUserModel = (CheckPhoneModel) data;
			if(checkUserModel.status!=1)
			{
				showShortToast(checkUserModel.info);
				loadingDialog.hideProgressDialog();
			}
			else{
				showShortToast("用户名可以用");
			}
		}
		else if (data instanceof RegisterModel) {
			loadingDialog.hideProgressDialog();
			registerModel = (RegisterModel) data;
			if(registerModel.status!=1)
			{
				showShortToast(registerModel.info);
			}else{
				showShortToast("注册成功");
				
				// The returned account fields are written to the app's account manager before the
				// screen closes.
				baseBtApp.accountManager.setUsername(registerModel.username);
				baseBtApp.accountManager.setToken(registerModel.token);
				baseBtApp.accountManager.setPhone(registerModel.phone);
				baseBtApp.accountManager.setPic(registerModel.pic);
				baseBtApp.accountManager.setNickname(registerModel.nickname);
				baseBtApp.accountManager.setUserid(registerModel.userid);
				baseBtApp.accountManager.setSex(registerModel.sex);
				
				setResult(RESULT_OK);
				finish();
			}
		}
		else if(data instanceof SendMessageModle)
		{
			sendMessageModle = (SendMessageModle) data;
			if(sendMessageModle.status==1)
			{
				myTimerTask = new MyTimerTask();
				timer = new Timer();
				// Runs immediately and then every 1000 ms, so the first tick turns 60 into 59 at
				// once.
				timer.schedule(myTimerTask,0, 1000);

				CustomerToast.showToast(getApplicationContext(),"验证码发送成功");
			}
			else{
				CustomerToast.showToast(getApplicationContext(),sendMessageModle.info);
				
				// Restores the button's idle look so the user can ask for a code again.
				returnInfo();
			}
		}
	}

	/**
	 * Performs the same button reset the handler does at zero, but leaves the timer and the
	 * countdown untouched.
	 */
	private void returnInfo() {
		button_register_checkcode.setEnabled(true);
		button_register_checkcode.setText("获取验证码");
		button_register_checkcode.setTextColor(getResources().getColorStateList(R.drawable.button_textcolor_bg));
		button_register_checkcode
				.setBackgroundResource(R.drawable.button_checkcode_bg);
	}

	private void requestSendMessage(String phone_getcheck_code) {

		mSendMessageControl = new BaseNetControl<SendMessageModle>();
		mSendMessageControl.setRequestProperty("Login", "SendMessage");
		try {
			// Sends the phone together with the device's Android ID.
			mSendMessageControl.putParams(
					"data",
					UrlDes3.GetEncryptionURL("phone", phone_getcheck_code, "uuid",baseBtApp.getAndroidId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSendMessageControl.doGetRequest(this, SendMessageModle.class);
	}


	
	/**
	 * Runs on the Timer's background thread, so it only posts message 1 and leaves every view
	 * change to the handler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Each message takes one second off. After 60 ticks time reaches 0, the button resets
			// and time goes back to 60 for the next send.
			--time;
			if (time <= 0) {
				time = 60;
				button_register_checkcode.setEnabled(true);
				button_register_checkcode.setText("获取验证码");
				button_register_checkcode.setTextColor(getResources().getColorStateList(R.drawable.button_textcolor_bg));
				button_register_checkcode
						.setBackgroundResource(R.drawable.button_checkcode_bg);
				// Cancelling both stops further ticks; a cancelled Timer cannot schedule again,
				// which is why onSuccess builds a new one.
				timer.cancel();
				myTimerTask.cancel();
			} else {
				button_register_checkcode.setEnabled(false);
				// For example, with time at 42 the button reads "(42)重新获取" and stays disabled.
				button_register_checkcode.setText("(" + time + ")重新获取");
				button_register_checkcode.setTextColor(Color.WHITE);
				button_register_checkcode
						.setBackgroundResource(R.drawable.button_newregister_p_shape);
			}
		};
	};
	/**
	 * Seconds left in the current countdown, starting at 60.
	 */
	private int time = 60;
	
	

	/**
	 * 点击单选按钮时，事件
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checkedId leaves sex unchanged.
			switch (checkedId) {
			case R.id.radiobutton_sex_women:

				sex = 2;
				break;
			case R.id.radiobutton_sex_man:

				sex = 1;
				break;
			default:
				break;
			}
		}
	};
}
