/*
 * Shows the signed-in user's tickets in a pull-to-refresh list. A tap on an unused ticket opens
 * its dialog, and a long press followed by a confirmation deletes it. Every onResume rebuilds the
 * loading helper and the list, then OnRetryClick either shows the no-network view or calls
 * onRefresh. onRefresh and onLoadMore set the list's refresh flag and send the same request with
 * the list's page index. onSuccess and onFailed read that flag to decide whether to replace or
 * append items, and which stop message to post to the handler. Deletion keeps the chosen id in a
 * field that doDeleteData sends, then refreshes on success.
 */
package com.galnovik.myticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.show.ShowActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 我的门票
 */
public class  MyTicketActivity extends BaseActivity implements XListView.IXListViewListener,LoadingListener,OnNetCallback{
	//停止刷新 停止加载
	private static final int  STOP_REFEFRESH = 101;
	/**
	 * Message codes for the handler, which ends the list's pull-down or load-more animation.
	 */
	private static final int  STOP_LOADMORE = 102;
	
	private LoadingHelper loadingHelper;
	
	/** 门票列表 */
	private XListView  lv_right;
	private MyTicketAdapter  adapter;
	
	/**
	 * Set by the long-press listener and read later by doDeleteData, so the most recent long press
	 * decides which ticket is deleted.
	 */
	private String DeleteId;//待删除的门票Id
	/**
	 * Read only when a DeleteOneItemView is built, so its value must be set before the dialog is
	 * constructed.
	 */
	private String Dialognote = "确认要删除吗？";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myticket);
	}
	@Override
	protected void onResume() {
		// Both run on every resume, so the adapter is replaced and the first page is fetched again
		// each time the screen returns to the front.
		loadInit();
		initView();
		super.onResume();
	}
	/**初始化页面和组件*/
	private void loadInit(){
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);
	}
	private MyTicketDialog  myTicketDialog;
	private void initView(){
		titleInit("我的门票");
		myTicketDialog = new MyTicketDialog(this, this);
		lv_right = (XListView) findViewById(R.id.XListView_MyTicket);
		lv_right.setUpdateTimeId(UpdateTimeID.myTicket);
		lv_right.setPullLoadEnable(true);
		lv_right.setAutoLoading(true);
		lv_right.setManualLoading(true);
		lv_right.setXListViewListener(this);
		lv_right.setOnItemClickListener(onItemClickListener);
		adapter = new MyTicketAdapter(this);
		lv_right.setAdapter(adapter);
		
		lv_right.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// List positions are one ahead of adapter indices, so position 1 maps to adapter
				// item 0.
				MyTicketSonModel sonModel = adapter.getItem(position - 1);
				DeleteId = sonModel.id;
				System.out.println(sonModel.id);
				// A use time that is neither "1970-01-01" nor empty counts as used and gets the
				// plain prompt. Otherwise the prompt warns that the ticket is unused.
				if(!sonModel.utime.equals("1970-01-01") && !sonModel.utime.equals("")){
					Dialognote = " 确认要删除吗？ ";
				}else{
					Dialognote = "您的门票没有使用,确认要删除吗？";
				}
			    // The dialog copies Dialognote into its title while it is built, which is why the
			    // note is chosen above first.
			    new DeleteOneItemView(MyTicketActivity.this).show();
				return true;
			}
		});
		
		
		// Starts the first load, or shows the no-network view.
		OnRetryClick();
		// The top bar's share button is reused as a purchase button that opens ShowActivity.
		btn_top_bar_share.setVisibility(View.VISIBLE);
		btn_top_bar_share.setText("购买");
		btn_top_bar_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyTicketActivity.this, ShowActivity.class);
				MyTicketActivity.this.startActivity(intent);
			}
		});
	}
	
	/** 请求网络数据 */
	private void RequestNetData(){
		BaseNetControl<MyTicketModel>  mTicketListControl = new BaseNetControl<MyTicketModel>();
		mTicketListControl.setRequestProperty("Ticket","GetTicketList");
		try{
			// The data parameter is built by UrlDes3 from the user id, token and the list's
			// current page index. If building it throws, the trace is printed and the request is
			// still sent.
			mTicketListControl.putParams("data", UrlDes3.GetEncryptionURL("userid",baseBtApp.accountManager.getUserid()+"","token",
					baseBtApp.accountManager.getToken(),
					"pageindex", lv_right.getPageIndex() + ""));
		}catch(Exception e){
			e.printStackTrace();
		}
		// The reply arrives in this activity's onSuccess or onFailed.
		mTicketListControl.doGetRequest(this,MyTicketModel.class);
	}
	/**准备点击事件*/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MyTicketSonModel sonModel  = adapter.getItem(position - 1);
			// Tag "1" marks a used ticket, which only gets a toast with its use time. Any other
			// tag opens the ticket dialog with its key and use time.
			if("1".equals(sonModel.tag)){
				Toast.makeText(MyTicketActivity.this, "门票已使用，使用时间:"+sonModel.utime, Toast.LENGTH_SHORT).show();
			}else{
				System.out.println(sonModel.key);
				myTicketDialog.showDialog(sonModel.key,sonModel.utime);
			}
		}
	};
	
	@Override
	public void OnRetryClick() {
		// Without a network the spinner is hidden and the no-network view is shown, and no request
		// is made.
		if(!baseBtApp.isNetConnected()){
			loadingHelper.HideLoading(View.GONE);
			loadingHelper.ShowNoNetWork();
	    }else{
	    	loadingHelper.ShowLoading();
	    	onRefresh();
	    }
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
    	public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case STOP_REFEFRESH:
				lv_right.stopRefresh();
				// The last-refresh time is updated only after a pull-down refresh, not after
				// load-more.
				lv_right.setRefreshTime();
				break;
            case STOP_LOADMORE:
            	lv_right.stopLoadMore();
				break;
            }
       }
    };
	/** 接受请求数据 */
	@Override
	public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams) {
		loadingHelper.HideLoading(View.GONE);
		MyTicketModel  myTicketModel = (MyTicketModel) data;
		// Any status other than 1 is a refusal. The server's message is shown, the animation for
		// the current mode is stopped, and the items already shown are kept.
		if(myTicketModel.status != 1){
			CustomerToast.showToast(MyTicketActivity.this, myTicketModel.info);
			if(lv_right.getRefresh()){
				handler.sendEmptyMessage(STOP_REFEFRESH);
			}else{
				handler.sendEmptyMessage(STOP_LOADMORE);
			}
	      return;
	    }
		// The flag set by onRefresh or onLoadMore picks the mode. For example, a first page of 10
		// followed by a load-more of 10 leaves 20 items, while a refresh goes back to just the new
		// page.
		if(lv_right.getRefresh()){
			adapter.clearItem();
			adapter.addItem(myTicketModel.data);
			// The empty view appears only when a refresh returns no tickets.
			if(adapter.getCount()<=0){
				loadingHelper.ShowEmptyData("暂无门票，空空如也");
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		}else{
			adapter.addItem(myTicketModel.data);
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}
	@Override
	public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
		showErrorNumToast(errorNo, strMsg);
		if(lv_right.getRefresh()){
			// A failed refresh keeps the current items, and shows the empty view only if there are
			// none.
			if(adapter.getCount()<=0){
				loadingHelper.ShowEmptyData("暂无门票，空空如也");
			}
			handler.sendEmptyMessage(STOP_REFEFRESH);
		}else{
			handler.sendEmptyMessage(STOP_LOADMORE);
		}
	}
	@Override
	public void onRefresh() {
		// Must be set before the request, because the callbacks read this flag to choose between
		// replacing and appending.
		lv_right.setRefresh(true);
		RequestNetData();
	}
	@Override
	public void onLoadMore() {
		lv_right.setRefresh(false);
		RequestNetData();
	}
	
	/** 门票删除 */
	private BaseNetControl<BaseJsonModel>  mDeleteControl = null;
	/**
	 * A non-null mDeleteControl marks a delete in flight. Both callbacks reset it to null so that
	 * a later delete can start.
	 */
	private void doDeleteData(){
		// 已有删除请求进行中
		if(mDeleteControl!= null){            
		   return;
		}
		if(!BaseBtApp.getInstance().isNetConnected()){
			showShortToast("当前网络不通畅");
			return;
		}
		mDeleteControl =  new BaseNetControl<BaseJsonModel>();
		mDeleteControl.setRequestProperty("Ticket", "DelTicket");
		try{
			// Sends DeleteId, taken from the most recent long press.
			mDeleteControl.putParams("data", UrlDes3.GetEncryptionURL("userid",
					baseBtApp.accountManager.getUserid()+"", "token", baseBtApp.accountManager.getToken(),"id",
					DeleteId,"type","1"));
		}catch(Exception e){
			e.printStackTrace();
		}
		mDeleteControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,ConcurrentHashMap<String, String> urlParams) {
				mDeleteControl = null;
	    		loadingDialog.hideProgressDialog();
	    		// A refused delete shows the server's reason and leaves the list as it is.
	    		if (data.status != 1) {
	    			showShortToast(data.info);
	    			return;
	    		}
	    		showShortToast("删除成功");
	    		// Reloads from the first page so the deleted ticket drops out of the list.
	    		onRefresh();
			}
			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,ConcurrentHashMap<String, String> urlParams) {
				// Cleared here too, so the user can retry after a failure.
				mDeleteControl = null;
				loadingDialog.hideProgressDialog();
				showErrorNumToast(errorNo,strMsg);
			}
		}, BaseJsonModel.class);
	}
		
	/**
	 * Confirmation dialog for deleting the long-pressed ticket. Its prompt comes from Dialognote
	 * at construction time.
	 */
	private class DeleteOneItemView extends Dialog implements View.OnClickListener {
		private Activity mContext;
		private View mContentView;
		private TextView  mTitleText;
		private Button mSubmitBtn,mCancelBtn;
		private BaseNetControl<BaseJsonModel> mStatisticsControl;
		private Intent mIntent;
		private int  mnum;
		public DeleteOneItemView(Activity context) {
			super(context, R.style.Translucent_NoTitle);
			this.mContext = context;
			viewInit();
		}

		public DeleteOneItemView(Activity context, int theme) {
			super(context, R.style.Translucent_NoTitle);
			this.mContext = context;
			viewInit();
		}
		
		private void viewInit(){
			mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
			this.setContentView(mContentView);
			mTitleText = (TextView) mContentView.findViewById(R.id.text_phone_dialog_title);
			mSubmitBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_submit);
			mSubmitBtn.setText("确定");
			mCancelBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_cancel);
			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
			// Copies the prompt once; a later change to Dialognote does not affect a dialog that
			// already exists.
			mTitleText.setText(Dialognote);
		}
		
		/**
		 * 功能: 设置对话框的标题
		 * 输入: @param title
		 * 输出: void
		 */
		@Override
		public void setTitle(CharSequence title) {
			if (mTitleText != null) {
				mTitleText.setText(title);
			}
		}
		/**
		 * 功能: 设置对话框的确定文字
		 * 输入: @param title
		 * 输出: void
		 */
		public void setSubmitText(CharSequence title) {
			if (mSubmitBtn != null) {
				mSubmitBtn.setText(title);
			}
		}
		/**
		 * 功能: 设置对话框的取消文字
		 * 输入: @param title
		 * 输出: void
		 */
		public void setCancelText(CharSequence title) {
			if (mCancelBtn != null) {
				mCancelBtn.setText(title);
			}
		}

		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_phone_dialog_cancel:
				dismiss();
				break;
			case R.id.btn_phone_dialog_submit:
				// Starts the delete and closes the dialog at once. The outcome is reported later
				// by a toast.
				doDeleteData();
				dismiss();
				break;
			default:
				break;
			}
		}
	}
	
}
