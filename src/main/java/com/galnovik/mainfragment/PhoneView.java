/*
 * Builds a confirmation dialog that asks whether to call the customer-service number kept in the
 * account manager. Confirming opens the phone dialer with that number and closes the dialog;
 * cancelling only closes it. Both constructors call viewInit, which inflates the layout and binds
 * the title, the buttons and the click handler. The dialog also implements the network callback,
 * and its results are only logged.
 */
package com.galnovik.mainfragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述： 自定义拨打电话的Dialog
 */
public class PhoneView extends Dialog implements View.OnClickListener,OnNetCallback
{
	private FragmentActivity mContext = null;
	private View mContentView = null;
	private TextView mTitleText = null;
	private Button mCancelBtn = null;
	private Button mSubmitBtn = null;
	private BaseNetControl<BaseJsonModel> mStatisticsControl;
	private Intent mIntent;
	/**
	 * @param context	:	上下文
	 */
	public PhoneView(FragmentActivity context) 
	{
		// Uses the translucent no-title style unless the second constructor gets a theme.
		super(context,R.style.Translucent_NoTitle);
		mContext = context;
		viewInit();
	}
	
	/**
	 * @param context	:	上下文
	 * @param theme	:	样式
	 */
	public PhoneView(FragmentActivity context,int theme)
	{
		super(context, theme);
		mContext = context;
		viewInit();
	}
	
	/**
	 * 方法描述：初始化View
	 * 输出参数：void
	 */
	private void viewInit()
	{
		mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone,null);
		setContentView(mContentView);
		mTitleText = (TextView)mContentView.findViewById(R.id.text_phone_dialog_title);
		mSubmitBtn = (Button)mContentView.findViewById(R.id.btn_phone_dialog_submit);
		mCancelBtn = (Button)mContentView.findViewById(R.id.btn_phone_dialog_cancel);
		mSubmitBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		// The prompt is built once, from the number stored when the dialog is created.
		mTitleText.setText("确认拨打示例车行客服电话(免费)"+BaseBtApp.getInstance().accountManager.getNumber()+"吗？");
	}
	
	/**
	 * @param title	:	标题名字
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		// Text goes into the layout's title view rather than the window title. The null check
		// covers calls made before viewInit has set the field.
		if(mTitleText != null)
		{
			mTitleText.setText(title);
		}
	}
	
	/**
	 * 方法描述：设置确定按钮的文字
	 * 输入参数：@param title
	 * 输出参数：void
	 */
	public void setSubmitText(CharSequence title) 
	{
		if(mSubmitBtn != null)
		{
			mSubmitBtn.setText(title);
		}
	}
	
	public void setCancelText(CharSequence title) 
	{
		if(mCancelBtn != null)
		{
			mCancelBtn.setText(title);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.btn_phone_dialog_submit://确定
			// With an empty number the button does nothing and the dialog stays open.
			if(!TextUtils.isEmpty(BaseBtApp.getInstance().accountManager.getNumber()))
			{
				// ACTION_DIAL only fills in the dialer, so the user still places the call, and no
				// call permission is needed.
				mIntent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+BaseBtApp.getInstance().accountManager.getNumber()));      
				mContext.startActivity(mIntent);
				dismiss();
			}
			break;
		case R.id.btn_phone_dialog_cancel://取消
			dismiss();
			break;
		}
	}
	
	//记录电话拨打次数
	private void doLoadData()
	{
		if(mStatisticsControl == null)
		{
			if(!BaseBtApp.getInstance().isNetConnected())
			{
				Log.e("电话拨打次数统计", "当前网络不给力");
			}
			else
			{
				mStatisticsControl= new BaseNetControl<BaseJsonModel>();
				mStatisticsControl.setRequestProperty("PhoneVistor", "System");
				mStatisticsControl.doGetRequest(this, BaseJsonModel.class);
			}
		}
	}

	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams)
	{
		// The control reference is cleared on both success and failure, so a new statistics
		// control can be created next time.
		mStatisticsControl = null;
		if(data!=null && data.status == 1)
		{
			Log.e("电话拨打次数统计", data.info);
		}
		else
		{
			Log.e("电话拨打次数统计", "服务器返回数据异常");
		}
	}

	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg,ConcurrentHashMap<String, String> urlParams)
	{
		mStatisticsControl = null;
		Log.e("电话拨打次数统计", "错误日志："+strMsg);
	}
}
