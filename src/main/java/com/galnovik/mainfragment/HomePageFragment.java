/*
 * Shows a home screen whose texts, ad banner and address button are filled from values cached in
 * the app's account manager, and refreshes those values from a system-parameter request.
 * onCreateView inflates the layout once and keeps it in rootView; the first time it builds the
 * popup menu, then initView registers a connectivity receiver, finds the views, wires them to one
 * shared click listener and calls setAllValue. New parameters are requested from onStart when the
 * stored address differs from the button text, and from the receiver when the network is up but no
 * show title is cached. A successful response is saved, the ads are serialized into one delimited
 * string by baocunAds, and setAllValue parses that string back through chuliAds into banner items.
 * onDestroy unregisters the receiver and stops the banner's task.
 */
package com.galnovik.mainfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovik.Zxing.CaptureActivity;
import com.galnovik.adviewpaer.AdViewPagerModel;
import com.galnovik.adviewpaer.AdViewSingleInterface;
import com.galnovik.adviewpaer.BtADViewPager;
import com.galnovik.app.BaseBtApp;
import com.galnovik.basic.login.AdsModel;
import com.galnovik.basic.login.GetSystemParaModel;
import com.galnovik.car.R;
import com.galnovik.car.add.AddressChooseActivity;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.intelligence.IntelligenceActivity;
import com.galnovik.car.search.CarSearchActivity;
import com.galnovik.car.show.ShowActivity;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.chemomeitu.CheMoMeiTuActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.BtUtil;
import com.galnovik.tool.MyWebviewActivity;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HomePageFragment extends AllFragment {
	private BtADViewPager adViewPager;
	private TextView textview_chemo_content, textview_maiche_content, textview_maiche_title;
	private LinearLayout linearLayout_nowmaiche, layout_huodong_maiche, mAdLinear, linearLayout_nowmaiche_all;
	/**
	 * Shared by every branch of the click listener, which overwrites it before each launch.
	 */
	private Intent intent;
	private Button button_new_main_maiche, button_new_main_meitu;
	private PhoneView phoneView;
	private BaseBtApp baseBtApp;
	private Button buttonAdd;
	private ImageView btn_top_bar_saoyisao, btn_chemo_imageview, btn_top_main_menu;
	/**
	 * rootView is kept across view recreation so the layout, listeners and receiver are set up
	 * only once per fragment instance.
	 */
	private View rootView, viewSec, childLayout;
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private MyNetReceiver myNetReceiver;
	Button main_menu_saoma, main_menu_zhineng;
	View menuPopView;
	PopupWindow menuWindow;
	private ScrollView scrollView;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to the container of the previous view instance, and
		// a view can have only one parent, so it is detached before being returned again; initView
		// is not rerun, so the receiver is never registered twice.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_main_page, null);
			initMenuWindow();
			initView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		// Registered on the activity rather than the fragment, so it must be unregistered in
		// onDestroy with the same activity.
		registerDateTransReceiver();
		phoneView = new PhoneView(getActivity());
		baseBtApp = BaseBtApp.getInstance();
		button_new_main_maiche = (Button) view
				.findViewById(R.id.button_new_main_maiche);
		button_new_main_maiche.setOnClickListener(onClickListener);
		button_new_main_meitu = (Button) view
				.findViewById(R.id.button_new_main_meitu);
		button_new_main_meitu.setOnClickListener(onClickListener);
		btn_top_main_menu = (ImageView) view
				.findViewById(R.id.btn_top_main_menu);
		btn_top_main_menu.setOnClickListener(onClickListener);
		btn_top_bar_saoyisao = (ImageView) view
				.findViewById(R.id.btn_top_bar_saoyisao);
		btn_top_bar_saoyisao.setOnClickListener(onClickListener);
		btn_chemo_imageview = (ImageView) view
				.findViewById(R.id.imageview_chemo_bg);
		textview_maiche_content = (TextView) view
				.findViewById(R.id.textview_maiche_content);
		textview_maiche_title = (TextView) view
				.findViewById(R.id.textview_maiche_title);
		textview_chemo_content = (TextView) view
				.findViewById(R.id.textview_chemo_content);
		btn_chemo_imageview.setOnClickListener(onClickListener);
		mAdLinear = (LinearLayout) view.findViewById(R.id.linear_main_home_ad);
		linearLayout_nowmaiche_all = (LinearLayout) view
				.findViewById(R.id.linearLayout_nowmaiche_all);
		layout_huodong_maiche = (LinearLayout) view
				.findViewById(R.id.layout_huodong_maiche);
		layout_huodong_maiche.setOnClickListener(onClickListener);
		linearLayout_nowmaiche = (LinearLayout) view
				.findViewById(R.id.linearLayout_nowmaiche);
		linearLayout_nowmaiche.setOnClickListener(onClickListener);
		adViewPager = new BtADViewPager(getActivity());
		adViewPager.setAdViewPagerHight(120);
		adViewPager.setOnAdViewSingleInterface(adViewSingleInterface);
		buttonAdd = (Button) view.findViewById(R.id.btn_top_bar_address);
		buttonAdd.setOnClickListener(onClickListener);
		viewSec = view.findViewById(R.id.main_sec_layout);
		childLayout = view.findViewById(R.id.child_container);
		scrollView = (ScrollView) view.findViewById(R.id.home_scroll);
		// Runs last because it writes into the text views and banner container found above.
		setAllValue();
	}

	private void registerDateTransReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.setPriority(1000);
		myNetReceiver = new MyNetReceiver();
		getActivity().registerReceiver(myNetReceiver, filter);
	}

	private void setAllValue() {
		// Needs the stored show content to be non-null, because it is trimmed before ToDBC
		// converts it.
		textview_chemo_content.setText(baseBtApp.accountManager.getNumber());
		textview_maiche_title
				.setText(baseBtApp.accountManager.getShowtitle());
		textview_maiche_content
				.setText(ToDBC(baseBtApp.accountManager.getShowcontent().trim()));
		// 添加广告图片
		List<AdViewPagerModel> lists = chuliAds();
		// With no parsed ads the banner container is left as it was, so an earlier banner stays
		// visible.
		if (lists.size() > 0) {
			adViewPager.setAdItems(lists);
			mAdLinear.removeAllViews();
			mAdLinear.addView(adViewPager.getBtViewPager());
		}

		buttonAdd.setText(baseBtApp.accountManager.getUserAdd());
	}

	/**
	 * Dispatches a banner tap by AdType: "1" opens the in-app web view with the ad URL, "2" opens
	 * the URL externally, "3" opens the buy-now details page with the source id and title, "4"
	 * opens the show details page with the source id; any other type does nothing.
	 */
	private AdViewSingleInterface adViewSingleInterface = new AdViewSingleInterface() {

		@Override
		public void OnSingleTouch(AdViewPagerModel adViewPagerModel) {
			if (adViewPagerModel.AdType.equals("1")) {
				Intent intent_web = new Intent(getActivity(),
						MyWebviewActivity.class);
				intent_web.putExtra("url", adViewPagerModel.AdUrl);
				getActivity().startActivity(intent_web);
			} else if (adViewPagerModel.AdType.equals("2")) {
				if (!adViewPagerModel.AdUrl.contains("http")) {
					showShortToast("Url格式不正确");
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(adViewPagerModel.AdUrl));
					startActivity(intent);
				}
			} else if (adViewPagerModel.AdType.equals("3")) {
				// 购车详情页
				Intent intent = new Intent();
				intent.setClass(getActivity(), BuyNowDetailsActivity.class);
				intent.putExtra("id", adViewPagerModel.AdSourceId);
				intent.putExtra("title", adViewPagerModel.AdTitle);
				intent.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_ACTIVITY);
				getActivity().startActivity(intent);
			} else if (adViewPagerModel.AdType.equals("4")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShowDetailsActivity.class);
				intent.putExtra("id", adViewPagerModel.AdSourceId);
				getActivity().startActivity(intent);
			}
		}
	};
	// 广告按 pic~url~type~sourceId~title 保存，多条以 ; 分隔
	private List<AdViewPagerModel> chuliAds() {
		// Parses the string written by baocunAds back into banner models, one model per
		// ";"-separated item.
		String ads = baseBtApp.accountManager.getAds();
		List<AdViewPagerModel> list = new ArrayList<>();
		// A null or empty string yields an empty list, which setAllValue treats as no banner
		// update.
		if (!TextUtils.isEmpty(ads)) {
			String[] adItems = ads.split(";");
			int size = adItems.length;
			for (int i = 0; i < size; i++) {
				AdViewPagerModel model = new AdViewPagerModel();
				String adInfo = adItems[i];

				model.AdPic = adInfo.split("~")[0];
				model.AdUrl = adInfo.split("~")[1];
				model.AdType = adInfo.split("~")[2];
				model.AdSourceId = adInfo.split("~")[3];
				model.AdTitle = adInfo.split("~")[4];
				list.add(model);
			}
		}
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A trimmed button text that differs from the stored address means the address changed
		// since it was last shown, so the parameters for the new area are fetched; onStart runs
		// after onCreateView, so buttonAdd is already set.
		if(!buttonAdd.getText().toString().trim().equals(baseBtApp.accountManager.getUserAdd())){
			RequestSystemParaData(baseBtApp.accountManager.getUserAdd());
		}
		buttonAdd.setText(baseBtApp.accountManager.getUserAdd());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver and the banner's timer were set up with the cached view in initView.
		if (rootView != null) {
			getActivity().unregisterReceiver(myNetReceiver);
			adViewPager.stopTask();
		}
	}

	// OnClickListener
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All clickable views, including the two popup menu buttons, share this listener and
			// are told apart by view id.
			switch (v.getId()) {
			case R.id.btn_top_bar_address:
				intent = new Intent(getActivity(), AddressChooseActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.btn_top_bar_search:
				intent = new Intent(getActivity(), CarSearchActivity.class);
				intent.putExtra("type", 0);
				getActivity().startActivity(intent);
				break;
			case R.id.btn_top_main_menu:
				// Drops the menu from the top-right corner, 5dp in from the right and 65dp down,
				// converted to pixels for this screen.
				menuWindow.showAtLocation(btn_top_main_menu, Gravity.TOP
						| Gravity.RIGHT, (int) BtUtil.dip2px(getActivity(), 5),
						(int) BtUtil.dip2px(getActivity(), 65));
				break;
			case R.id.btn_top_bar_saoyisao:
				// Dismissing a popup that is not showing does nothing, so this is harmless when
				// the top bar button is tapped directly.
				menuWindow.dismiss();
				intent = new Intent(getActivity(), CarSearchActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, REQUEST_CODE_SAO);
				break;
			case R.id.main_menu_saoma:
				// 扫码
				menuWindow.dismiss();
				intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SAO);
				break;
			case R.id.main_menu_zhineng:
				menuWindow.dismiss();
				intent = new Intent(getActivity(), IntelligenceActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.linearLayout_nowmaiche:
				// 最新看车
				intent = new Intent(getActivity(), ShowActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.button_new_main_maiche:
				// 最新看车
				intent = new Intent(getActivity(), ShowActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.imageview_chemo_bg:
				// 车模美图点击事件
				intent = new Intent(getActivity(), CheMoMeiTuActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.button_new_main_meitu:
				// 联系我们
				phoneView.show();
				break;
			case R.id.layout_huodong_maiche:
				// 活动购车
				intent = new Intent(getActivity(), BuyNowListGuideActivity.class);
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a GET for System/GetSystemPara with the area as its only parameter; the progress
	 * dialog is hidden on both the success and the failure path.
	 */
	private void RequestSystemParaData(String area) {
		loadingDialog.showProgressDialog("正在更新信息...");
		BaseNetControl<GetSystemParaModel> mSystemParaControl = new BaseNetControl<>();
		mSystemParaControl.setRequestProperty("System", "GetSystemPara");
		mSystemParaControl.putParams("area", area);
		mSystemParaControl.doGetRequest(new OnNetCallback() {

			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingDialog.hideProgressDialog();
				GetSystemParaModel model = (GetSystemParaModel) data;
				// Any status other than 1 shows the server's message and keeps all cached values.
				if (model.status != 1) {
					showShortToast(model.info);
				} else {
					baseBtApp.accountManager.setNumber(model.number);
					baseBtApp.accountManager.setNsp(model.nsp);
					baseBtApp.accountManager.setRewardurl(model.rewardurl);
					baseBtApp.accountManager.setShowtitle(model.showtitle);
					baseBtApp.accountManager.setShowcontent(model.showcontent);
					baseBtApp.accountManager.setModelsimg(model.modelsimg);
					baseBtApp.accountManager.setImgtitle(model.imgtitle);
					baseBtApp.accountManager.setHotbrands(model.hotbrands);
					// The ads are saved before setAllValue so that chuliAds reads the new string
					// when the screen is refilled.
					baocunAds(model.ad);
					setAllValue();
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				showErrorNumToast(errorNo, strMsg);
				loadingDialog.hideProgressDialog();
			}
		}, GetSystemParaModel.class);
	}

	/**
	 * Serializes the ad list as pic~url~type~sourceId~title items joined by ";"; a null list
	 * leaves the stored ads untouched, and an empty list stores an empty string.
	 */
	private void baocunAds(ArrayList<AdsModel> ad) {
		if(ad != null){
			String ads = "";
			int size = ad.size();
			for(int i = 0;i<size;i++){
				AdsModel model = ad.get(i);
				// An empty series id or title becomes "nodata" so each item keeps all five fields;
				// String.split drops trailing empty fields, so an empty title would otherwise
				// leave only four.
				if(TextUtils.isEmpty(model.series_id)){
					model.series_id = "nodata";
				}
				if(TextUtils.isEmpty(model.title)){
					model.title = "nodata";
				}
				ads = ads+model.pic + "~" +model.url +  "~" + model.type+"~" 
						+model.series_id+"~"+model.title+";";
			}
			// Only the final ";" is removed; for example "p1~u1~1~nodata~T1;p2~u2~3~9~T2;" is
			// stored without its last character.
			baseBtApp.accountManager.setAds(ads.isEmpty() ? ads : ads.substring(0, ads.length()-1));
		}
	}

	@SuppressLint("InflateParams")
	private void initMenuWindow() {// 初始化menuWindow

		menuPopView = getActivity().getLayoutInflater().inflate(
				R.layout.main_menu_window, null);
		// The menu is 150dp wide and as tall as its content.
		menuWindow = new PopupWindow(menuPopView,
				(int) BtUtil.dip2px(getActivity(), 150),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		main_menu_saoma = (Button) menuPopView.findViewById(R.id.main_menu_saoma);
		main_menu_zhineng = (Button) menuPopView
				.findViewById(R.id.main_menu_zhineng);
		main_menu_saoma.setOnClickListener(onClickListener);
		main_menu_zhineng.setOnClickListener(onClickListener);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());// 要为popWindow设置背景,同时不能设置透明背景
		menuWindow.setFocusable(true);// 要为popWindow设置点击事件，必须设置获取焦点
		// Outside touches are not passed to the popup.
		menuWindow.setOutsideTouchable(false);

	}

	// 全角转半角
	public String ToDBC(String input) {
		// Converts full-width characters to half-width: the ideographic space (12288) becomes an
		// ASCII space, and each code from 65281 to 65374 moves down by 65248, so full-width 'A' at
		// 65313 becomes 65, which is 'A'.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		// After the conversion a space is added after every "-", so "2-3" becomes "2- 3".
		return new String(c).replace("-", "- ");
	}

	/**
	 * On each connectivity change it fetches parameters only when the network is connected and no
	 * show title is cached, which is the case when no earlier request has stored one.
	 */
	private class MyNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络状态改变
			if (BaseBtApp.getInstance().isNetConnected() && TextUtils.isEmpty(baseBtApp.accountManager.getShowtitle())) {
				RequestSystemParaData(baseBtApp.accountManager.getUserAdd());
			}
		}
	}

	@Override
	public void change() {
		super.change();
		if (!BtUtil.is800x480(getActivity())) {
			// The views are checked because change may be called before initView has found them.
			if (scrollView == null || viewSec == null
					|| layout_huodong_maiche == null) {
				return;
			}
			int totalH = scrollView.getHeight();
			int h = (int) BtUtil.dip2px(getActivity(), 140);
			// For example, a 1200px scroll view at density 2 leaves 1200 - 280 = 920, and a 400px
			// section view gives the block 520px; heights read 0 until the views have been laid
			// out.
			int result = totalH - h;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_huodong_maiche
					.getLayoutParams();
			layoutParams.height = result - viewSec.getHeight();
			layout_huodong_maiche.setLayoutParams(layoutParams);
		}

	}
	/**
	 * Image display options with the bg_new drawable shown while loading, for an empty URI and on
	 * failure, and caching in memory and on disk.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
			.showImageOnLoading(R.drawable.bg_new)
			.showImageForEmptyUri(R.drawable.bg_new)
			.showImageOnFail(R.drawable.bg_new).cacheInMemory(true)
			.cacheOnDisc(true).build();
}
