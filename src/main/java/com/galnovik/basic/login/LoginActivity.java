/*
 * Login screen that checks the typed username and password, posts them through BaseNetControl, and
 * handles the reply through the OnNetCallback methods. A reply with status 1 copies the account
 * fields into the application's accountManager and closes the screen. Any other reply only shows
 * the server's message. The register and find-password buttons open other screens. Returning
 * RESULT_OK from registration also closes this screen.
 */
package com.galnovik.basic.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.base.BaseActivity;
import com.galnovik.basic.register.FindPassWordActivity;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.NewRegisterActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

public class LoginActivity extends BaseActivity implements OnNetCallback, View.OnClickListener {
	private Button mSubmitBtn;
	private Button mRegisterBtn;
	private Button btn_login_mima;

	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	
	/**
	 * Replaced with a new control on each login attempt. The activity itself is passed as the
	 * callback.
	 */
	private BaseNetControl<LoginModel> mLoginControl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initView();
	}
	
	private void initView()
	{
		titleInit("用户登录");
		
		mUsernameEdit = (EditText)findViewById(R.id.edit_login_username);
		mPasswordEdit = (EditText)findViewById(R.id.edit_login_password);
		
		mSubmitBtn = (Button)findViewById(R.id.btn_login_submit);
		mRegisterBtn = (Button)findViewById(R.id.btn_login_register);
		btn_login_mima = (Button)findViewById(R.id.btn_login_mima);
		
		mSubmitBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		btn_login_mima.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_login_submit :
				// Both fields are trimmed before the check, so input made only of spaces counts as
				// empty. The break skips the request.
				if (TextUtils.isEmpty(mUsernameEdit.getText().toString().trim()))
				{
					showShortToast("请输入用户名");
					break;
				}
				if (TextUtils.isEmpty(mPasswordEdit.getText().toString().trim()))
				{
					showShortToast("请输入用户密码");
					break;
				}
				
				// The keyboard is hidden before doLogin shows its progress dialog.
				closeInputMethodManager();	
				doLogin();
				
				break;
			case R.id.btn_login_register :
				// Request code 0 marks the registration screen, so onActivityResult can recognise
				// its result.
				startActivityForResult(new Intent().setClass(this, NewRegisterActivity.class), 0);
				break;
			case R.id.btn_login_mima:
				startUpActivity(FindPassWordActivity.class);
				break;
			default :
				break;
		}
	}
	
	private void doLogin()
	{
		// With no connection, only a toast is shown. No dialog is opened and no request is made.
		if (!baseBtApp.isNetConnected())
		{
			CustomerToast.showToast(this, "当前网络不通畅");
			return;
		} else
		{
			loadingDialog.showProgressDialog("正在登录中,请稍后...");
			mLoginControl = new BaseNetControl<>();
			mLoginControl.setRequestProperty("Login", "DoLogin");
			try
			{
				// Username and password are passed as alternating key/value pairs and sent
				// together as the single "data" parameter.
				mLoginControl.putParams("data", UrlDes3.GetEncryptionURL("username", mUsernameEdit.getText().toString().trim(), "pwd", mPasswordEdit.getText()
						.toString().trim()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			mLoginControl.doPostRequest(this, LoginModel.class);
		}
	}


	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,
			ConcurrentHashMap<String, String> params) {
		// The progress dialog opened in doLogin is closed on both failure and success before
		// anything else is shown.
		loadingDialog.hideProgressDialog();
		showErrorNumToast(errorNo, strMsg);
	}

	@Override
	public void onSuccess(BaseJsonModel data,
			ConcurrentHashMap<String, String> params) {
		loadingDialog.hideProgressDialog();
		LoginModel loginModel = (LoginModel)data;
		// Status 1 means success. Any other value shows the server's info text and keeps the
		// screen open.
		if(loginModel.status != 1)
		{
			showShortToast(loginModel.info);
		}
		else
		{
			showShortToast("登录成功");
			baseBtApp.accountManager.setUsername(loginModel.username);
			baseBtApp.accountManager.setToken(loginModel.token);
			baseBtApp.accountManager.setPhone(loginModel.phone);
			baseBtApp.accountManager.setPic(loginModel.pic);
			baseBtApp.accountManager.setNickname(loginModel.nickname);
			baseBtApp.accountManager.setUserid(loginModel.userid);
			baseBtApp.accountManager.setSex(loginModel.sex);
			// Each push setting arrives as an int and is stored as a boolean: 1 becomes true, and
			// any other value, such as 0, becomes false.
			if (loginModel.isinfo == 1) {
				baseBtApp.accountManager.setMessage_OnOff(true);
			}else{
				baseBtApp.accountManager.setMessage_OnOff(false);

			}
			if (loginModel.ispraise == 1) {
				baseBtApp.accountManager.setLikes_OnOff(true);
			}else{
				baseBtApp.accountManager.setLikes_OnOff(false);

			}
			if (loginModel.iscomment == 1) {
				baseBtApp.accountManager.setComment_OnOff(true);
			}else{
				baseBtApp.accountManager.setComment_OnOff(false);

			}
			
			// Closes only after every account field is saved, so the previous screen can read the
			// new login.
			finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	//取消显示键盘
	private void closeInputMethodManager()
	{
		// peekDecorView returns null if the window's decor view has not been created yet. In that
		// case there is no keyboard to hide.
		View view = getWindow().peekDecorView();
        if (view != null)
        {
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: RESULT_OK on request code 0 means registration finished, so
		// login is skipped as well.
		if (resultCode == RESULT_OK && requestCode==0) {
			finish();
		}
	}
}
