/*
 * Shows the user's order list as a fragment, with a login form in its place while no account is
 * signed in. onStart calls panduanLogin, which picks the form or the list from the stored phone
 * and username; a successful doLogin stores the account and calls it again. List loads go through
 * onRefresh or onLoadMore, which set the list's refresh flag before RequestNetData. The onSuccess
 * and onFailed callbacks read that flag to replace or append rows, then post a message to the
 * handler to stop the matching indicator. A broadcast receiver on the host activity triggers a
 * fresh reload.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.LoginModel;
import com.galnovik.basic.register.FindPassWordActivity;
import com.galnovik.basic.register.RegisterActivity;
import com.galnovik.car.R;
import com.galnovik.myorder.CompleteOrderActivity;
import com.galnovik.myorder.MyOrderAdapter;
import com.galnovik.myorder.MyOrderInfoActivity;
import com.galnovik.myorder.MyOrderModel;
import com.galnovik.myorder.MyOrderSonModel;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述： 我的订单页面
 */
public class OrderFragment extends 	AllFragment implements XListView.IXListViewListener,LoadingListener,OnNetCallback
{
	private View rootView = null ;
	/**
	 * Message codes the handler uses to end the pull-to-refresh or load-more indicator once a
	 * request has finished.
	 */
	private static final int STOP_REFEFRESH = 101;
	private static final int STOP_LOADMORE = 102;
	/**
	 * Static, so every instance shares it. It is set after a successful list load and cleared on
	 * logout, and panduanLogin reloads only while it is false.
	 */
	public static boolean isConnect = false;
	private LinearLayout linearLayout_order_login;
	private RelativeLayout relativeLayout_order_content;

	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private Button mSubmitBtn;
	private Button mRegisterBtn;
	private Button btn_login_mima;
	private BaseNetControl<LoginModel> mLoginControl = null;
	private XListView lv_right;
	private Context context;
	private LoadingHelper loadingHelper;
	private MyOrderAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = getActivity();
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if( rootView != null)
        {
            // A cached view may still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
		else
	    {
            // The view is inflated and wired only once, so the receiver and listeners are
            // registered a single time however often the view is recreated.
            rootView = inflater.inflate(R.layout.fragment_order, null);
            loadInit(rootView);
            InitView(rootView);
	    }
		return rootView;
	};
	
	
	private void InitView(View root) {
		// Registers the broadcast receiver first, and it is unregistered in onDestroy only when
		// rootView is set.
		registerReceiver();
		linearLayout_order_login=(LinearLayout) root.findViewById(R.id.linearLayout_order_login);
		relativeLayout_order_content=(RelativeLayout) root.findViewById(R.id.relativeLayout_order_content);
		lv_right = (XListView)root.findViewById(R.id.XListView_MyOrder);
		lv_right.setUpdateTimeId(UpdateTimeID.myOrder);
		// The list starts in load-more mode, and each later page is requested through onLoadMore
		// with the list's own page index.
		lv_right.setPullLoadEnable(true);
		lv_right.setAutoLoading(true);
		lv_right.setManualLoading(true);
		lv_right.setXListViewListener(this);
		lv_right.setOnItemClickListener(onItemClickListener);
		adapter = new MyOrderAdapter(context);  
		lv_right.setAdapter(adapter);
		
		mUsernameEdit = (EditText) root.findViewById(R.id.edit_login_username);
		mPasswordEdit = (EditText) root.findViewById(R.id.edit_login_password);

		mSubmitBtn = (Button) root.findViewById(R.id.btn_login_submit);
		mRegisterBtn = (Button) root.findViewById(R.id.btn_login_register);
		btn_login_mima= (Button) root.findViewById(R.id.btn_login_mima);

		mSubmitBtn.setOnClickListener(onClickListener);
		mRegisterBtn.setOnClickListener(onClickListener);
		btn_login_mima.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.btn_login_submit:
				// Both fields are trimmed, so input made only of spaces counts as empty and no
				// request is sent.
				if (TextUtils.isEmpty(mUsernameEdit.getText().toString().trim())) {
					showShortToast("请输入用户名");
				} else if (TextUtils.isEmpty(mPasswordEdit.getText().toString().trim())) {
					showShortToast("请输入用户密码");
					return;
				} else {
					doLogin();
				}
				break;
			case R.id.btn_login_register:
				startUpActivity(RegisterActivity.class);

				break;
			// Opens the password recovery screen; this case has no break, but default only breaks.
			case R.id.btn_login_mima:
				startUpActivity(FindPassWordActivity.class);
			default:
				break;
			}
		}
	};
	private void loadInit(View root)
	{
		// The helper switches between the loading prompt and the empty-data prompt, and it reports
		// retry taps back through OnRetryClick.
		loadingHelper = new LoadingHelper(context,root.findViewById(R.id.loading_prompt_linear),root.findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	private void panduanLogin() {
		// The user counts as logged in when either the stored phone or the username is non-empty.
		// In that case the list is shown and reloaded unless a load has already succeeded.
		if (baseBtApp.accountManager.getPhone().length() > 0||baseBtApp.accountManager.getUsername().length() > 0) {
			linearLayout_order_login.setVisibility(View.GONE);
			relativeLayout_order_content.setVisibility(View.VISIBLE);
			if(!isConnect){
				OnRetryClick();
			}
			
		} else {
			linearLayout_order_login.setVisibility(View.VISIBLE);
			relativeLayout_order_content.setVisibility(View.GONE);
			// On logout the rows are cleared and isConnect reset, so the next login loads the list
			// again.
			adapter.clearItem();
			adapter.notifyDataSetChanged();
			isConnect = false;
		}
	}
	private void doLogin()
	{
		if (!baseBtApp.isNetConnected())
		{
			CustomerToast.showToast(context, "当前网络不通畅");
		}
		else
		{
			loadingDialog.showProgressDialog("正在登录中,请稍后...");
			mLoginControl = new BaseNetControl<LoginModel>();
			mLoginControl.setRequestProperty("Login", "DoLogin");
			try
			{
				// Username and password are packed into one encrypted "data" parameter. If
				// encryption throws, the stack trace is printed and the request is still posted.
				mLoginControl.putParams("data", UrlDes3.GetEncryptionURL("username", mUsernameEdit.getText().toString().trim(), "pwd", mPasswordEdit.getText().toString().trim()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			mLoginControl.doPostRequest(new OnNetCallback()
			{
				@Override
				public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams)
				{
					loadingDialog.hideProgressDialog();
					LoginModel loginModel = (LoginModel) data;
					// Any status other than 1 counts as a rejected login, and the server's info
					// text is shown.
					if (loginModel.status != 1)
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
						// Each server flag maps to a boolean setting: 1 turns it on and any other
						// value turns it off.
						if(loginModel.isinfo==1){
							baseBtApp.accountManager.setMessage_OnOff(true);
						}else{
							baseBtApp.accountManager.setMessage_OnOff(false);
						}
						if(loginModel.ispraise==1){
							baseBtApp.accountManager.setLikes_OnOff(true);
						}else{
							baseBtApp.accountManager.setLikes_OnOff(false);
						}
						if(loginModel.iscomment==1){
							baseBtApp.accountManager.setComment_OnOff(true);
						}else{
							baseBtApp.accountManager.setComment_OnOff(false);
						}
						mUsernameEdit.setText("");
						mPasswordEdit.setText("");
						closeInputMethodManager();
						// Clearing the form and hiding the keyboard first, panduanLogin then swaps
						// to the order list and starts loading it.
						panduanLogin();
					}
				}

				@Override
				public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams)
				{
					loadingDialog.hideProgressDialog();
					closeInputMethodManager();
					showErrorNumToast(errorNo, strMsg);
				}
			}, LoginModel.class);
		}
	}
	private void RequestNetData() {
		BaseNetControl<MyOrderModel> mMyOrderControl=new BaseNetControl<MyOrderModel>();
		mMyOrderControl.setRequestProperty("Pay", "OrderList");
		try {
			// The "+\"\"" turns each value into a string; a null token would be sent as the text
			// "null".
			mMyOrderControl.putParams("userid", baseBtApp.accountManager.getUserid()+"");
			mMyOrderControl.putParams("token", baseBtApp.accountManager.getToken()+"");
			mMyOrderControl.putParams("pageindex", lv_right.getPageIndex()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fragment itself receives the response in onSuccess or onFailed.
		mMyOrderControl.doGetRequest(this,MyOrderModel.class);
	}

	@Override
	public void OnRetryClick()
	{
		// Called on retry taps and by panduanLogin. Without a network it shows the no-network
		// prompt instead of making a request.
		if(baseBtApp.isNetConnected())
		{
			loadingHelper.ShowLoading();
			onRefresh();
		}
		else
		{
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
		}
	}
	@Override
	public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		MyOrderModel myOrderModel = (MyOrderModel)data;
		// On a failed status the rows stay as they were, and only the indicator that matches the
		// current mode is stopped.
		if(myOrderModel.status != 1){
			CustomerToast.showToast(context, myOrderModel.info);
			if(lv_right.getRefresh()){
				handler.sendEmptyMessage(STOP_REFEFRESH);
			}else{
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		}else{
			isConnect=true;
			// A refresh replaces all rows and shows the empty prompt when nothing came back, while
			// load-more appends to what is already there.
			if(lv_right.getRefresh()){
				adapter.clearItem();
				adapter.addItem(myOrderModel.data);
				if(adapter.getCount() <= 0){
					loadingHelper.ShowEmptyData();
				}
				handler.sendEmptyMessage(STOP_REFEFRESH);
			}else {
				adapter.addItem(myOrderModel.data);
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
		}
	}
	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) 
	{
		showErrorNumToast(errorNo, strMsg);
		// After a failed refresh on an empty list the empty prompt is shown, so the loading
		// spinner does not stay visible.
		if(lv_right.getRefresh()){
			if(adapter.getCount() <= 0){
				loadingHelper.ShowEmptyData();
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		}else{
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}
	// 点击订单项，按状态打开对应的订单页面
		private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// 列表带有头部，位置需减一
				MyOrderSonModel model = adapter.getItem(position-1);
				// Status 1 opens the completed-order screen with the sid and time extras. Every
				// other status opens the detail screen and passes the status along.
				if(model.status==1){

					Intent intent = new Intent(context,CompleteOrderActivity.class);
					intent.putExtra("sid",model.sid);
					intent.putExtra("id",model.orderid);
					intent.putExtra("orderNo", model.orderNo);
					intent.putExtra("title", model.title);
					intent.putExtra("pic", model.pic);
					intent.putExtra("time", model.time);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context,MyOrderInfoActivity.class);
					intent.putExtra("id",model.orderid);
					intent.putExtra("status", model.status);
					intent.putExtra("orderNo", model.orderNo);
					intent.putExtra("title", model.title);
					intent.putExtra("pic", model.pic);
					context.startActivity(intent);
				}

				
			}
		};

	private void closeInputMethodManager()
	{
		// peekDecorView returns null while the window has no decor yet, and in that case there is
		// no keyboard to hide.
		View view = OrderFragment.this.getActivity().getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@Override
	public void onRefresh()
	{
		// The refresh flag must be set before the request, because the response callbacks read it
		// to choose between replacing and appending.
		lv_right.setRefresh(true);
		RequestNetData();
	}

	@Override
	public void onLoadMore()
	{
		lv_right.setRefresh(false);
		RequestNetData();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs each time the fragment starts, so a login or logout made elsewhere switches the
		// form and the list here.
		panduanLogin();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The receiver was registered with the cached view in InitView.
		if (rootView != null)
		{
			getActivity().unregisterReceiver(mMsgReceiver);
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * the indicator calls run there.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{

		@Override
		public void dispatchMessage(Message msg)
		{
			// The base dispatch runs first, then the code stops the list indicator named by
			// msg.what; STOP_REFEFRESH also updates the shown refresh time.
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case STOP_REFEFRESH:
				lv_right.stopRefresh();
				lv_right.setRefreshTime();
				break;
			case STOP_LOADMORE:
				lv_right.stopLoadMore();
				break;
			default:
				break;
			}
		}

	};
	//广播
	private RefreshReceiver mMsgReceiver;
	public static final String MYORDER_ACTION = "com.galnovik.car.MYORDER_ACTION";
	public void registerReceiver() {
		mMsgReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered on the host activity, so it receives MYORDER_ACTION until onDestroy
		// unregisters it.
		filter.setPriority(1000);
		filter.addAction(MYORDER_ACTION);
		getActivity().registerReceiver(mMsgReceiver, filter);
	}
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (MYORDER_ACTION.equals(action)) {
				// Scrolls back to the top before reloading, so the refreshed first page is in
				// view.
				lv_right.setSelection(0);
				onRefresh();
			}
		}
	};

}
