/*
 * Shows the models of one car series as a paged list under a summary header, and sends taps on to
 * model configuration, pictures, comments or a seller map. onCreate reads the title and entry type
 * from the launching Intent, builds the header and list, and then requests page one. Each later
 * page is fetched when the load-more control calls onLoadMore. The header's click handler calls
 * back into the public methods here. The first successful page sets band, and every successful
 * page replaces id; the comment, picture and seller-map requests send these values on.
 */
package com.galnovik.car.buynow.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.ListViewLoadMoreControl;
import com.galnovik.car.buynow.details.config.BuyNowDetailsConfigActivity;
import com.galnovik.car.buynow.details.config.view.PingLunCarActivity;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.car.map.ShowAddressMap;
import com.galnovik.carmeitu.CarMeiTuActivity;
import com.galnovik.location.GalnovikLocation;
import com.galnovik.mainfragment.check.result.ResultHelp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/***
 * 在售车型信息
 */
public class BuyNowDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LoadingListener,ListViewLoadMoreControl.OnLoadMoreListener{
	
	public static final String TAG_ID = "id";
	public static final String TAG_TITLE = "title";
	private final String shareContent="我已领到南京车展门票，你还在等什么?http://www.carshow.example/web/";
	private final String shareUrl="http://www.carshow.example/index.php?s=/Web/Index/qrdownload.html";
	/**
	 * Intent extra key for the entry type. Its int value is one of the TYPE_FROM constants below
	 * and is sent to the server as src.
	 */
	public static final String TAG_TYPE_FROM = "typeFrom";
	public static final String TAG_SID = "sid";
	public static final String TAG_SEARCH_KEY = "searchKey";	
	/**
	 * Only KEY_SEARCH, CAR_SHOW and REQUEST add extra request parameters in getData; the other
	 * types send src alone.
	 */
	public static final int TYPE_FROM_CAR_SHOW = 1;
	public static final int TYPE_FROM_BUY_NOW = 2;
	public static final int TYPE_FROM_KEY_SEARCH = 3;
	public static final int TYPE_FROM_REQUEST = 4;
	public static final int TYPE_FROM_ACTIVITY = 5;
	public static final int TYPE_FROM_QRCODE = 6;
	
	private LoadingHelper loadingHelper;
	private ListViewLoadMoreControl control;
	private ListView listView;
	private View headView;
	private BuyNowDetailsHeadViewControl headViewControl;
	private BuyNowDetailsAdapter adapter;
	/**
	 * Starts from the Intent, then is replaced by the id in every successful page response.
	 */
	private String id;
	/**
	 * Set from the first page's response and null until then; the seller lookup sends it as it is.
	 */
	private String band;
	private String title;
	/**
	 * Stays -1 when the Intent has no entry type, so the request sends src=-1 with no extra
	 * parameters.
	 */
	private int typeFrom = -1;
	/**
	 * Next page to request, starting at 1. It advances only after a successful response, and page
	 * 1 decides whether errors fill the loading panel or show as a toast.
	 */
	private int pageIndex = 1;
	private Button buttonBuy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_detail_layout);
		// Order matters: init creates the load-more control and adapter, and loadInit creates
		// loadingHelper. Both must exist before OnRetryClick starts the first request.
		init();
		loadInit();
		OnRetryClick();
	}
	
	private void init(){
		setGoShare(shareContent,shareUrl);
		id = getIntent().getStringExtra(TAG_ID);
		title = getIntent().getStringExtra(TAG_TITLE);
		typeFrom = getIntent().getIntExtra(TAG_TYPE_FROM, -1);
		mTopTitle.setText(title);
		listView = (ListView)findViewById(R.id.buy_now_details_list);
		// Inflated without a parent and added as a list header, so it takes position 0 and list
		// rows start at 1.
		headView = LayoutInflater.from(this).inflate(R.layout.buy_now_details_head_item, null);
		headViewControl = new BuyNowDetailsHeadViewControl(this, headView);
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(this);
		// The control calls onLoadMore through the listener set next, which requests the following
		// page.
		control = new ListViewLoadMoreControl(listView, this);
		control.setOnLoadMoreListener(this);
		adapter = new BuyNowDetailsAdapter(this);
		listView.setAdapter(adapter);
		buttonBuy = (Button)findViewById(R.id.buy_now_detail_btn);
		buttonBuy.setOnClickListener(this);
	}
	
	private void loadInit(){
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear), findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header. Subtracting one maps a tap to its adapter row, and the size
		// check skips positions beyond the loaded rows.
		if(position != 0){
			if((position-1) < adapter.getData().size()){
				Intent intent = new Intent();
				intent.putExtra("id", adapter.getData().get(position-1).typeid);
				intent.setClass(this, BuyNowDetailsConfigActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void OnRetryClick() {
		getData();
		loadingHelper.ShowLoading();
	}
	
	private void getData(){
		// The local BaseNetControl below hides the field of the same name, so the callbacks reach
		// the load-more control as BuyNowDetailsActivity.this.control.
		control.loading();
		BaseNetControl<BuyNowTypeItems> control = new BaseNetControl<BuyNowTypeItems>();
		control.setRequestProperty("Carshow", "GetCarSeriesDetail");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("name",title);//车型名称
		params.put("city", baseBtApp.accountManager.getUserAdd());//搜索城市
		params.put("src",""+typeFrom);
		params.put("pageindex", pageIndex+"");
		// Extra parameters depend on the entry type: a search keyword, a show id, or whatever
		// ResultHelp.setHashMap adds to params.
		if (typeFrom == TYPE_FROM_KEY_SEARCH) {
			params.put("keyword", getIntent().getStringExtra(TAG_SEARCH_KEY));
		}else if (typeFrom == TYPE_FROM_CAR_SHOW) {
			params.put("sid", getIntent().getStringExtra(TAG_SID));
		}else if (typeFrom == TYPE_FROM_REQUEST) {
			new ResultHelp().setHashMap(params);
		}
		control.putParams(params);
		control.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel returnModel,
					ConcurrentHashMap<String, String> params) {
				BuyNowDetailsCarItems items = (BuyNowDetailsCarItems) returnModel;
				BuyNowDetailsActivity.this.control.loadingFinish();				
				// A status other than 1 is a failure reported by the server. On the first page the
				// message fills the loading panel; on later pages the list stays and a toast shows
				// it.
				if (items.status != 1) {
					if (pageIndex == 1) {
						loadingHelper.ShowError(items.info);
					}else {
						showShortToast(items.info);
					}
				}else{
					id = items.id;
					loadingHelper.HideLoading(View.GONE);					
					adapter.setData(items.data);
					// Header data and band come from the first page only.
					if (pageIndex == 1) {
						headViewControl.setData(items);
						band = items.band;
					}
					pageIndex++;
					// A full page is taken as 10 rows, so a shorter page stops further loading;
					// for example, 7 rows on page 2 ends it.
					if (items.data.size() < 10) {//说明已经加载完成
						BuyNowDetailsActivity.this.control.loadFinish();
					}
					// pageIndex has already advanced, so a value of 2 here means the first page
					// just returned, and it held no rows.
					if (pageIndex == 1+1 && items.data.size() == 0) {
						showShortToast("无在售车型");
					}
				}
				
			}
			
			@Override
			public void onFailed(Throwable arg, int errerNo, String errMsg,
					ConcurrentHashMap<String, String> params) {
				// pageIndex is unchanged on failure, so the next retry or load-more asks for the
				// same page.
				if (pageIndex == 1) {
					loadingHelper.ShowError(errerNo, errMsg);
				}else {
					showErrorNumToast(errerNo, errMsg);
				}
				BuyNowDetailsActivity.this.control.loadingFinish();	
			}
		}, BuyNowDetailsCarItems.class);
	}

	@Override
	public void onLoadMore() {
		getData();
	}
	
	/**
	 * Shows a progress dialog and asks for the device location. A found city passes the
	 * coordinates to getAdd, whose callbacks dismiss the dialog; an empty city dismisses it here.
	 */
	public void getLocation(){
		loadingDialog.showProgressDialog("获取位置信息中...");
		GalnovikLocation location = new GalnovikLocation(this);
		location.getLocation(new GalnovikLocation.GetLocationListener() {
			
			@Override
			public void getLocation(BDLocation bdLocation) {
				String add = bdLocation.getCity();
				if (TextUtils.isEmpty(add)) {
					loadingDialog.dismiss();
					showShortToast("获取位置信息失败");
				}else {
					// Drops a trailing 市 (city) suffix, so a name such as X市 is sent as X.
					if (add.endsWith("市")) {
						add= add.substring(0, add.length()-1);
					}
					getAdd(""+bdLocation.getLatitude(), ""+bdLocation.getLongitude(),add);
				}
			}
		});
	}
	
	public void toDiscuss(){
		Intent intent = new Intent();
		intent.setClass(this, PingLunCarActivity.class);
		// Sends the id from the latest successful page, or the Intent's id if no page has loaded
		// yet.
		intent.putExtra(TAG_ID, id);
		startActivity(intent);
	}
	
	public void ToPictures(){
		Intent intent = new Intent();
		intent.setClass(this, CarMeiTuActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	/**
	 * Looks up sellers of the current band near the given point and opens ShowAddressMap with all
	 * of them.
	 */
	private void getAdd(String lat,String lon,String city){
		BaseNetControl<BuyNowTypeItems> control = new BaseNetControl<BuyNowTypeItems>();
		control.setRequestProperty("Carshow", "GetCarSeller");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("band", band);
		params.put("city", city);
		params.put("lon", lon);
		params.put("lat", lat);
		control.putParams(params);
		control.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel returnModel,
					ConcurrentHashMap<String, String> params) {
				loadingDialog.dismiss();
				AddressInfoItems items = (AddressInfoItems) returnModel;
				if(items.status != 1){
					showShortToast(items.info);
				}else{
					String Lon = null;
					String Lat = null;
					String Name = null;
					// An empty seller list opens no map.
					if (items.data.size() == 0) {
						showShortToast("无商家位置信息");
					}else {
						// 多个商家的坐标和名称以分号拼接
						for (int i = 0; i < items.data.size(); i++) {
							AddressInfoItem item = items.data.get(i);
							// Lat, Lon and Name stay aligned by index. For example, two sellers
							// with lon 118.7 and 118.8 give Lon "118.7;118.8".
							if(i == 0){
								Lon = item.lon;
								Lat = item.lat;
								Name = item.name;
							}else{
								Lon = Lon+";"+item.lon;
								Lat = Lat+";"+item.lat;
								Name = Name+";"+item.name;
							}
						}
						Intent intent = new Intent();
						intent.setClass(BuyNowDetailsActivity.this, ShowAddressMap.class);
						intent.putExtra(ShowAddressMap.TAG_LAT, Lat);
						intent.putExtra(ShowAddressMap.TAG_LON, Lon);
						intent.putExtra(ShowAddressMap.TAG_NAME, Name);
						startActivity(intent);
					}
				}
			}
			
			@Override
			public void onFailed(Throwable arg, int errerNo, String errMsg,
					ConcurrentHashMap<String, String> params) {
				loadingDialog.dismiss();
				showErrorNumToast(errerNo, errMsg);
			}
		}, AddressInfoItems.class);
	}

	
}
