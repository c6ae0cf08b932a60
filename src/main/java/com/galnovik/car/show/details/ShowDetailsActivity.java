/*
 * Shows one car show: a header with its title, time, address and picture, above a paged list of
 * brand entries fetched by the "Carshow"/"GetCarShowDetail" request. onCreate reads the show id,
 * then builds the header and list in init, sets up loadingHelper in loadInit and calls
 * OnRetryClick, which shows the loading view and calls getData. pageIndex and band are shared
 * paging state: onLoadMore increments pageIndex before fetching, a failed later page steps it
 * back, and a band picked in BuyNowListGuideActivity restarts at page 1 through reload. Each
 * successful response also refreshes the header, the map coordinates and the ticket flag read by
 * the buy button.
 */
package com.galnovik.car.show.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.ListViewLoadMoreControl;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.buynow.listguide.ListGuideAdapter;
import com.galnovik.car.buynow.listguide.ListGuideView;
import com.galnovik.car.buynow.listguide.LocalData;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.car.buynow.type.BuyNowTypeActivity;
import com.galnovik.car.map.ShowAddressMap;
import com.galnovik.myticket.GetTicketActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.ConcurrentHashMap;

public class ShowDetailsActivity extends BaseActivity implements LoadingListener, View.OnClickListener,AdapterView.OnItemClickListener,ListViewLoadMoreControl.OnLoadMoreListener{
	public final static String TAG_ID = "id";
	public final static String TAG_BAND = "band";
	private String id;
	private String isBuyticket;
	private ListGuideView listGuideView;
	private ListView listView;
	private View headView;
	private LocalData localData;
	private ListGuideAdapter adapter;
	private TextView textViewTitle;
	private TextView textViewTime;
	private TextView textViewAdd;
	private ImageView imageView;
	private View viewBuyTicket;
	private LoadingHelper loadingHelper;
	private ListViewLoadMoreControl control;
	private String lat,lon;
	/**
	 * onActivityResult takes the "band" extra only for results returned under this request code.
	 */
	private final int REQUEST_CODE_BAND = 0;
	/**
	 * One-based page number sent as "pageindex". Errors on page 1 use the full-screen error view,
	 * while errors on later pages only toast and step back.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the "band" parameter; it stays empty until a band is returned from the picker.
	 */
	private String band = "";
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * The same placeholder icon is shown while loading, for an empty URI and on failure, and
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions displayImageOptions = builder.cacheInMemory().showImageOnLoading(R.drawable.meitu_icon)
			.showImageForEmptyUri(R.drawable.meitu_icon).showImageOnFail(R.drawable.meitu_icon).cacheInMemory(true)
			.cacheOnDisc(true).build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_details_layout);
		id = getIntent().getStringExtra(TAG_ID);
		init();
		// loadInit must run before OnRetryClick, because that call uses loadingHelper and getData
		// needs the control and adapter from init.
		loadInit();
		OnRetryClick();
	}

	private void init(){
		isBuyticket = getIntent().getStringExtra("isCanBuy");
		titleInit("车展详情");
		listGuideView = (ListGuideView) findViewById(R.id.show_details_list);
		viewBuyTicket = findViewById(R.id.show_detail_btn);
		viewBuyTicket.setOnClickListener(this);
		
		listView = listGuideView.getListView();
		headView = LayoutInflater.from(this).inflate(
				R.layout.show_details_head_item, null);
		headView.setBackgroundColor(Color.WHITE);
		textViewTitle = (TextView) headView
				.findViewById(R.id.car_show_details_name);
		textViewTime = (TextView) headView
				.findViewById(R.id.car_show_details_time);
		textViewAdd = (TextView) headView
				.findViewById(R.id.car_show_details_add);
		textViewAdd.setOnClickListener(this);
		headView.findViewById(R.id.buy_now_details_tui_jian).setOnClickListener(this);
		imageView = (ImageView) headView.findViewById(R.id.car_show_details_img);
		// The header is added before setAdapter and takes list position 0, which is why
		// onItemClick subtracts one.
		listView.addHeaderView(headView);
		adapter = listGuideView.getAdapter();
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(this);
		
		// Adds load-more to listView; getData calls loadingFinish after each reply and loadFinish
		// on a short page, and reload calls reset.
		control = new ListViewLoadMoreControl(listView, this);
		control.setOnLoadMoreListener(this);
		localData = new LocalData();
		

	}

	private void loadInit() {
		loadingHelper = new LoadingHelper(ShowDetailsActivity.this,
		findViewById(R.id.loading_prompt_linear),
		findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
	}

	@Override
	public void OnRetryClick() {
		loadingHelper.ShowLoading();
		getData();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_show_details_add:
			Intent intent = new Intent();
			intent.setClass(ShowDetailsActivity.this, ShowAddressMap.class);
			intent.putExtra(ShowAddressMap.TAG_LAT, lat);
			intent.putExtra(ShowAddressMap.TAG_LON, lon);
			intent.putExtra(ShowAddressMap.TAG_NAME, textViewAdd.getText().toString());
			startActivity(intent);
			break;
		case R.id.show_detail_btn:
			if (TextUtils.isEmpty(id)) {
				showShortToast("无id");
			}else {
				// isBuyticket starts from the isCanBuy extra (null when the opener gives none) and is
				// replaced by each successful response; only "1" opens the ticket screen, and id must
				// parse as an int.
				if("1".equals(isBuyticket)){					
					Intent i=new Intent();
					i.setClass(this, GetTicketActivity.class);
					i.putExtra("id",Integer.parseInt(id));
					startActivity(i);
				}
			}
			break;
		case R.id.buy_now_details_tui_jian:
			// The picker's result comes back under REQUEST_CODE_BAND carrying a "band" extra.
			startActivityForResult(new Intent().putExtra("choose", true).setClass(ShowDetailsActivity.this,BuyNowListGuideActivity.class),REQUEST_CODE_BAND);
			break;
		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is the header, and positions past the data are ignored. With 3 entries,
		// positions 1 to 3 map to data 0 to 2, and position 4 returns.
		if (position==0||position>adapter.data.size()) {
			return;
		}
		// Entries of type 0 are not opened. Other entries are cast to ShowDetailsListItem, and
		// their name, copied from title in getData, is passed as "ID".
		if(adapter.data.get(position-1).type==0)return;
		ShowDetailsListItem item = (ShowDetailsListItem) adapter.data.get(position-1);
		Intent intent = new Intent();
		intent.setClass(ShowDetailsActivity.this, BuyNowTypeActivity.class);	
		intent.putExtra("ID", item.name);
		startActivity(intent);
	}

	private void getData(){
		BaseNetControl<ShowDetailsItems> baseNetControl=new BaseNetControl<>();
		baseNetControl.setRequestProperty("Carshow", "GetCarShowDetail");
		ConcurrentHashMap<String, String> hashMap=new ConcurrentHashMap<>();
		hashMap.put("id",id);
		hashMap.put("pageindex",""+pageIndex);
		hashMap.put("band",band);
		baseNetControl.putParams(hashMap);
		baseNetControl.doGetRequest(new OnNetCallback() {
			
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				// Clears the load-more state, the dialog and the loading view before the status is
				// checked, so none stays up whatever the outcome.
				control.loadingFinish();
				loadingDialog.dismiss();
				loadingHelper.HideLoading(View.GONE);
				ShowDetailsItems items = (ShowDetailsItems) data;
				// A non-1 status on the first page shows the error view; on a later page it falls
				// to the last branch.
				if (items.status != 1 && pageIndex == 1) {
					loadingHelper.ShowError(items.info);
				}else if (items.status == 1) {
					isBuyticket = items.isticket;
					// Any value other than "1" gives the buy button the no-buy background.
					if(!isBuyticket.equals("1")){
						viewBuyTicket.setBackgroundResource(R.drawable.show_item_btn_no_buy_bg);
					}
					textViewAdd.setText(items.address);
					textViewTime.setText(items.time);
					textViewTitle.setText(items.title);
					lon = items.lon;
					lat = items.lat;
					ImageLoader.getInstance().displayImage(items.pic, imageView,displayImageOptions);
					// Each entry's title is copied into its HeadViewItem name before
					// localData.getListData builds the rows handed to the adapter.
					HeadViewItem [] dataResult = new HeadViewItem[items.data.size()]; 
					for (int i = 0; i < items.data.size(); i++) {
						dataResult[i] = items.data.get(i);
						dataResult[i].name = items.data.get(i).title;
					}
					adapter.setData(localData.getListData(dataResult));
					// Fewer than 10 entries marks the last page; for example, a page of 7 entries
					// stops further load-more calls.
					if(items.data.size()<10)
					control.loadFinish();
					if(items.data.size()==0&&pageIndex==1){
						showShortToast("车展暂无相关品牌");
					}
				}else {
					// Undoes the increment from onLoadMore, so the next load asks for the same
					// page again.
					pageIndex--;
					showShortToast(items.info);
				}
			}
			
			@Override
			public void onFailed(Throwable t, int errorNo,
					String strMsg, ConcurrentHashMap<String, String> urlParams) {
				control.loadingFinish();
				loadingDialog.dismiss();
				// A first-page failure shows the retryable error view; a later page is stepped
				// back and only toasted.
				if (pageIndex==1) {
					loadingHelper.ShowError(errorNo, strMsg);
				}else {
					pageIndex--;
					showErrorNumToast(errorNo, strMsg);
				}
			}
		},ShowDetailsItems.class);
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request, and getData decrements it again if the page fails.
		pageIndex++;
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_BAND:
			// A cancelled pick or a missing intent leaves band and the list untouched.
			if (resultCode == RESULT_OK&&data!=null) {
				band = data.getStringExtra("band");
				reload();
			}
			break;

		default:
		}
	}
	/**
	 * Clears the list, resets load-more, returns to page 1 and fetches with the new band; the
	 * progress dialog is dismissed by either callback.
	 */
	private void reload(){
		adapter.clearData();
		control.reset();
		pageIndex = 1;
		getData();
		loadingDialog.showProgressDialog("数据加载中...");
	}
}
