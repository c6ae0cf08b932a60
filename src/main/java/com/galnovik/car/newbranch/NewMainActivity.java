/*
 * Lists car shows for the user's stored city in a paged pull-to-refresh list, and links out to
 * search, sale, discount, profile and address screens. onCreate builds the views, then the
 * LoadingHelper, then fetches page one, because getData and its callbacks use both. Every fetch
 * goes through getData. Its reply callback uses pageIndex and isRefresh to choose between a
 * full-screen error or empty view and a toast, then ends the list's pull state. A location lookup
 * may open GetOneItemView to offer a city change, and onStart requests system parameters whenever
 * the stored city no longer matches the address label.
 */
package com.galnovik.car.newbranch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.AdsModel;
import com.galnovik.basic.login.GetSystemParaModel;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.add.AddressChooseActivity;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.car.db.CarDbMananger;
import com.galnovik.car.intelligence.search.IntelligenceSearchActivity;
import com.galnovik.car.newbranch.model.NewShowAdapter;
import com.galnovik.car.show.ShowItem;
import com.galnovik.car.show.ShowItems;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.location.GalnovikLocation;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.xlistview.UpdateTimeID;
import com.galnovik.xlistview.XListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NewMainActivity extends BaseActivity implements LoadingListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView listView;
	private Button buttonAdd;
	private CarDbMananger dbMananger;
	private LoadingHelper loadingHelper;
	private NewShowAdapter adapter;
	private View header;
	/**
	 * Page number that replies are judged against: 1 means the first page, whose errors or empty
	 * result take over the screen, while later pages only toast.
	 */
	private int pageIndex = 1;
	private BaseBtApp baseBtApp;
	/**
	 * True only while a pull-to-refresh fetch is in flight, so that a failed refresh toasts
	 * instead of replacing the loaded list with the error view; every reply clears it.
	 */
	private boolean isRefresh;
	
	/**
	 * The "config" preferences, whose isNotChange flag (read with default true) keeps the
	 * city-change dialog enabled until the user declines it once.
	 */
	private SharedPreferences preference = null;
	/**
	 * Shared by the address button and the dialog's confirm button to launch
	 * AddressChooseActivity.
	 */
	private Intent intent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmainpage);
		BaseBtApp.getInstance().getActivityList().add(this);
		preference = getSharedPreferences("config", MODE_PRIVATE);
		// init must run before OnRetryClick because getData reads the list view, and loadInit must
		// too because OnRetryClick calls the LoadingHelper at once.
		init();
		loadInit();
		OnRetryClick();
		getHelper();
	}

	/**
	 * Lazily gets the ORMLite helper once and caches it in dbMananger, so repeated calls return
	 * the same instance.
	 */
	private CarDbMananger getHelper() {
		if (dbMananger == null) {
			dbMananger = OpenHelperManager.getHelper(this,
					CarDbMananger.class);
		}
		return dbMananger;
	}

	private void init() {

		header = LayoutInflater.from(this).inflate(R.layout.main_header, null);
		adapter = new NewShowAdapter(this);
		listView = (XListView) findViewById(R.id.show_list);
		// The header goes in before setAdapter, which older ListView versions require.
		listView.addHeaderView(header);
		listView.setUpdateTimeId(UpdateTimeID.myHuDong);
		listView.setPullLoadEnable(true);
		listView.setAutoLoading(true);
		listView.setManualLoading(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		baseBtApp = BaseBtApp.getInstance();
		buttonAdd = (Button) findViewById(R.id.btn_top_bar_address);
		buttonAdd.setOnClickListener(this);
		findViewById(R.id.me).setOnClickListener(this);
		findViewById(R.id.btn_main_buynow).setOnClickListener(this);
		findViewById(R.id.mainview_2).setOnClickListener(this);
		findViewById(R.id.mainview_3).setOnClickListener(this);
		setAllValue();
	}

	/**
	 * Labels the address button with the stored city, then starts the location check that may open
	 * the city-change dialog.
	 */
	private void setAllValue() {
		buttonAdd.setText(baseBtApp.accountManager.getUserAdd());
		getLocation();
	}
	
	/**
	 * The city name arrives asynchronously through the listener. For example, if the stored city
	 * is the located name minus its 市 suffix, they match and no dialog appears.
	 */
	private void getLocation() {
		GalnovikLocation galnovikLocation = new GalnovikLocation(this);
		galnovikLocation.getCityName(new GalnovikLocation.CityNameListener() {
			public void getName(String name) {
				// compare the located city without its "市" suffix
				if (name.endsWith("市"))
					name = name.substring(0, name.length() - 1);
				if(!name.equals(baseBtApp.accountManager.getUserAdd())
						&& preference.getBoolean("isNotChange", true))
				new GetOneItemView(NewMainActivity.this).show();
			}
		});
		
		
	}
	

	/**
	 * Counts the user as logged in when either the stored phone or the username is non-empty; the
	 * profile and discount tiles use this to choose between their screen and LoginActivity.
	 */
	private boolean panduanLogin() {

		if (baseBtApp.accountManager.getPhone().length() > 0
				|| baseBtApp.accountManager.getUsername().length() > 0) {
			return true;
		} else {

			return false;
		}
	}


	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
	}

	/**
	 * Serves both startup and the LoadingHelper retry. isRefresh stays false here, so a failure
	 * shows the error view rather than a toast.
	 */
	public void OnRetryClick() {
		loadingHelper.ShowLoading();
		pageIndex = 1;
		getData();
	}

	/**
	 * Marking the list as refreshing makes the next successful reply clear the adapter before
	 * adding page one, and tells stopRefreshOrLoadMore to stop the header.
	 */
	public void onRefresh() {
		listView.setRefresh(true);
		isRefresh = true;
		pageIndex = 1;
		getData();
	}

	/**
	 * Once pageIndex is above 1, errors only toast, and the adapter is not cleared before new rows
	 * are set.
	 */
	public void onLoadMore() {
		listView.setRefresh(false);
		pageIndex++;
		getData();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the list's pull header and main_header, so tapping them opens nothing.
		if (position > 1) {

			position -=1;
			

			Intent intent = new Intent();
			intent.setClass(this, ShowDetailsActivity.class);
			// After the decrement, position-1 is the original position minus 2, so tapping
			// position 2 opens data index 0 and position 3 opens index 1.
			intent.putExtra("id", adapter.getData().get(position-1).showId);
			intent.putExtra("isCanBuy", adapter.getData().get(position-1).isticket);
			startActivity(intent);
			
		}
	}

	/**
	 * Ends whichever pull started the fetch, using the flag set in onRefresh or onLoadMore; only a
	 * refresh also updates the shown refresh time.
	 */
	private void stopRefreshOrLoadMore() {
		if (listView.getRefresh()) {
			listView.stopRefresh(false);
			listView.setRefreshTime();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * Sends a GET to Carshow/GetCarShowList for the stored city and parses the reply as ShowItems.
	 */
	private void getData() {
		BaseNetControl<BuyNowTypeItems> controller;

		controller = new BaseNetControl<BuyNowTypeItems>();
		controller.setRequestProperty("Carshow", "GetCarShowList");

		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("city", baseBtApp.accountManager.getUserAdd());
		// The page sent comes from the list view's own counter, not from pageIndex.
		map.put("pageindex", "" + listView.getPageIndex());
		controller.putParams(map);
		controller.doGetRequest(new OnNetCallback() {

			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				ShowItems item = (ShowItems) data;
				isRefresh = false;
				// Four outcomes, checked in order: a server error on page one fills the screen, a
				// later server error only toasts, an empty page one shows the empty view, and
				// anything else loads rows. Example: status 1 with no rows on page 3 falls to the
				// last branch, sets the empty data and hides the loader.
				if (item.status != 1 && pageIndex == 1) {
					loadingHelper.ShowError(item.info);
				} else if (item.status != 1) {
					showShortToast(item.info);
				} else if (pageIndex == 1 && item.datas.size() == 0) {
					loadingHelper.ShowEmptyData();
				} else {

					if (listView.getRefresh()) {
						adapter.clear();
					}
					adapter.setData(item.datas);
					
					loadingHelper.HideLoading(View.GONE);
				}
				// Every reply ends the pull that asked for it, after any new rows are in.
				stopRefreshOrLoadMore();
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				// A failure on page one outside a refresh, as at startup or on retry, shows the
				// error view with its retry; a failed refresh or load-more keeps the list and
				// toasts.
				if (pageIndex == 1 && !isRefresh) {
					loadingHelper.ShowError(errorNo, strMsg);
				} else {
					showErrorNumToast(errorNo, strMsg);
				}
				isRefresh = false;
				stopRefreshOrLoadMore();
			}
		}, ShowItems.class);

	}

	/**
	 * The profile and discount tiles check panduanLogin first and send logged-out users to
	 * LoginActivity instead.
	 */
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_bar_address:
				
				intent = new Intent(NewMainActivity.this, AddressChooseActivity.class);
				startActivity(intent);
				break;
			case R.id.me://我的
				
				if (panduanLogin()) {
					startActivity(new Intent(NewMainActivity.this,NewMeActivity.class));
				} else {
					
					startActivity(new Intent(NewMainActivity.this,LoginActivity.class));
				}
				break;
			case R.id.btn_main_buynow://购车
				
				startActivity(new Intent(NewMainActivity.this,IntelligenceSearchActivity.class));
				
				break;
			case R.id.mainview_2://车市卖场
				
				startActivity(new Intent(NewMainActivity.this,NewForSaleActivity.class));
				break;
			case R.id.mainview_3://砍价买车
				if (panduanLogin()){
					
					startActivity(new Intent(NewMainActivity.this,NewGetDiscountActivity.class));
					
				}else{
					startActivity(new Intent(NewMainActivity.this,LoginActivity.class));
				}
				break;

		}
	}
	
	/**
	 * Dialog opened by getLocation to offer a city switch; as an inner class it uses the
	 * activity's preferences, its intent field and startActivity.
	 */
	public class GetOneItemView extends Dialog implements android.view.View.OnClickListener {
		private View mContentView; 
		private TextView mTitleText;
		private Button mSubmitBtn;
		private Button mCancelBtn;
		private BaseNetControl<BaseJsonModel> mStatisticsControl;
		private Activity mContext;
		private Intent mIntent;
		private int mnum;

		public GetOneItemView(Activity context) {
			super(context, R.style.Translucent_NoTitle);
			mContext = context;
			viewInit();
		}

		public GetOneItemView(Activity context, int theme) {
			super(context, R.style.Translucent_NoTitle);
			mContext = context;
			viewInit();
		} 

		private void viewInit(){
			mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
			setContentView(mContentView);
			mTitleText = (TextView) mContentView.findViewById(R.id.text_phone_dialog_title);
			mSubmitBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_submit);
			mCancelBtn = (Button) findViewById(R.id.btn_phone_dialog_cancel);
			
			mCancelBtn.setText("否");
			mSubmitBtn.setText("是");
			
			mCancelBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_cancel);
			
			mSubmitBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
			
			mTitleText.setText("检测您所在城市变化，是否切换？");
		} 

		@Override 
		public void setTitle(CharSequence title) {
			if(mTitleText != null)  
				mTitleText.setText(title);
		}

		public void setSubmitText(CharSequence title){
			if(mSubmitBtn != null)
				mSubmitBtn.setText(title);
		}

		public void setCancelText(CharSequence title){
			if(mCancelBtn != null)
				mCancelBtn.setText(title);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_phone_dialog_cancel:
				// Declining stores isNotChange=false, which getLocation reads with default true,
				// so the offer stays hidden until that preference is cleared.
				SharedPreferences.Editor edit = preference.edit();
				edit.putBoolean("isNotChange", false);
				edit.commit();
				this.dismiss();
				
				
				break;
			case R.id.btn_phone_dialog_submit:
				// If the chooser changes the stored city, onStart sees the mismatch with the label
				// when this screen returns.
				this.dismiss();
				intent = new Intent(NewMainActivity.this, AddressChooseActivity.class);
				startActivity(intent);
				
				break;
			} 
		}
	}

	/**
	 * Shows a progress dialog, sends a GET to System/GetSystemPara for the area, copies the
	 * returned values into accountManager, then reruns setAllValue so the label and the location
	 * check follow the new city.
	 */
	private void RequestSystemParaData(String area)
	{
		loadingDialog.showProgressDialog("正在更新信息...");

		BaseNetControl<GetSystemParaModel> mSystemParaControl = new BaseNetControl<GetSystemParaModel>();
		mSystemParaControl.setRequestProperty("System", "GetSystemPara");
		mSystemParaControl.putParams("area",area);
		mSystemParaControl.doGetRequest(new OnNetCallback()
		{
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				GetSystemParaModel model = (GetSystemParaModel)data;
				// A status other than 1 only toasts and keeps the old parameters.
				if(model.status != 1){
					showShortToast(model.info);
					return;
				}

				baseBtApp.accountManager.setNumber(model.number);
				baseBtApp.accountManager.setNsp(model.nsp);
				baseBtApp.accountManager.setRewardurl(model.rewardurl);
				baseBtApp.accountManager.setShowtitle(model.showtitle);
				baseBtApp.accountManager.setShowcontent(model.showcontent);
				baseBtApp.accountManager.setModelsimg(model.modelsimg);
				baseBtApp.accountManager.setImgtitle(model.imgtitle);
				baseBtApp.accountManager.setHotbrands(model.hotbrands);
				ArrayList<AdsModel> ad = model.ad;
				setAllValue();

			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				showErrorNumToast(errorNo, strMsg);
				loadingDialog.hideProgressDialog();
			}
		}, GetSystemParaModel.class);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// onCreate has just set the label from the stored city, so the request normally goes out
		// only when the stored city changed while this screen was stopped; the label is updated
		// either way, and the list is not refetched.
		String s= buttonAdd.getText().toString().trim();
		
		// refresh the system parameters when the chosen city has changed
		if(!s.equals(baseBtApp.accountManager.getUserAdd())){
			RequestSystemParaData(baseBtApp.accountManager.getUserAdd());
		}
		buttonAdd.setText(baseBtApp.accountManager.getUserAdd());
		

	}
}
