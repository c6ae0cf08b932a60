/*
 * Runs a chained four-step car picker. The main list shows one row per MainListData label, and
 * tapping a row opens the right-hand drawer with only the list for that step; a toast refuses it
 * until the previous step (band1, xinhao2, peizhi3) is set. A pick in a drawer stores its value,
 * blanks every later step and writes the labels into the main rows. It then swaps in a fresh
 * adapter for the next drawer and requests that drawer's options from the server. The go-buy
 * button starts BuyNowDetailsConfigActivity with typeid, but only once all four values are
 * non-empty.
 */
package com.galnovik.car.intelligence.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.BuyNowDetailsAdapter;
import com.galnovik.car.buynow.details.BuyNowDetailsCarItems;
import com.galnovik.car.buynow.details.config.BuyNowDetailsConfigActivity;
import com.galnovik.car.buynow.listguide.ListGuideView;
import com.galnovik.car.buynow.listguide.LocalData;
import com.galnovik.car.buynow.listguide.head.HeadViewItem;
import com.galnovik.car.buynow.type.BuyNowTypeAdapter;
import com.galnovik.car.buynow.type.BuyNowTypeItem;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.car.newbranch.model.ChooseColorAdapter;
import com.galnovik.car.newbranch.model.Choose_ColorModel;
import com.galnovik.car.newbranch.model.Choose_Color_Item;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.BtUtil;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles clicks for the drawer-close and go-buy buttons itself; LoadingListener requires
 * OnRetryClick, which is left empty.
 */
public class IntelligenceSearchActivity extends BaseActivity implements
		View.OnClickListener, LoadingListener {
	DrawerLayout drawerLayout;
	ListGuideView listGuideView;
	private ListView listViewMain;
	/**
	 * These three drawer lists and main_list_guid share the right drawer, and clickListenerMain
	 * makes exactly one of the four visible before opening it.
	 */
	private ListView listViewCheXin, listViewPeiZhi, listviewColor;
	private BuyNowTypeAdapter buynowadapter;
	private BuyNowDetailsAdapter buynowdetailadapter;
	private ChooseColorAdapter chooseColorAdapter;
	/**
	 * The order here is the order of the main rows, so label i lands at list position i + 1, after
	 * the header.
	 */
	private String[] MainListData = { "品牌", "车型", "配置", "颜色" };
	private IntelligenceSearchAdapter adapter;
	ArrayList<IntelligenceSearchItem> arrayList = new ArrayList<IntelligenceSearchItem>();
	private Button button;
	/**
	 * Brand rows from LocalData; bandClickListener indexes this list directly with the guide
	 * list's click position.
	 */
	private ArrayList<HeadViewItem> listData;
	/**
	 * Page counter for the configuration request: reset to 1 before each new series query and
	 * incremented after each successful response.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_search_layout);
		init();
	}

	/**
	 * Needs setContentView to have run first, since every view here is looked up by id.
	 */
	private void init() {
		setSearch();
		findViewById(R.id.intelligence_search_drawer_close)
				.setOnClickListener(this);
		mTopTitle.setText("选车");
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listViewMain = (ListView) findViewById(R.id.intelligence_search_list);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.buy_now_item_title, null);
		headView.setBackgroundColor(Color.argb(0xff, 0xe9, 0xe9, 0xe9));
		TextView textView = (TextView) headView
				.findViewById(R.id.buy_now_item_title_text);
		textView.setText("筛选条件");
		textView.setTextColor(Color.argb(0xff, 0x52, 0x52, 0x52));
		// The header takes position 0, which is why the click handlers treat positions 1 to 4 as
		// the four steps and getChildAt(1..4) as their rows.
		listViewMain.addHeaderView(headView);
		listViewMain.setOnItemClickListener(clickListenerMain);
		adapter = new IntelligenceSearchAdapter(this);
		listViewMain.setAdapter(adapter);
		for (int i = 0; i < MainListData.length; i++) {
			IntelligenceSearchItem item = new IntelligenceSearchItem();
			item.leftData = MainListData[i];
			arrayList.add(item);
			// Setting rightData after add still updates the stored row, because the list holds the
			// same object.
			item.rightData = "未选择";
		}
		adapter.setData(arrayList);

		button = (Button) findViewById(R.id.intelligence_go_buy);
		button.setOnClickListener(this);
	}

	/**
	 * Called on every tap of the first row, so the guide adapter is cleared and refilled from a
	 * new LocalData each time.
	 */
	private void setDrawerCarData() {
		listGuideView = (ListGuideView) findViewById(R.id.main_list_guid);
		listGuideView.getListView().setOnItemClickListener(bandClickListener);
		listGuideView.getListView().setAdapter(listGuideView.getAdapter());
		LocalData data = new LocalData();
		listData = data.getListData();
		listGuideView.getAdapter().clearData();
		listGuideView.getAdapter().setData(listData);
	}

	/**
	 * Builds a new BuyNowTypeAdapter so series from an earlier brand are dropped; getCheXinData
	 * fills it when its response arrives.
	 */
	private void setDrawerCheXinData() {
		listViewCheXin = (ListView) findViewById(R.id.left_drawer_chexin);
		buynowadapter = new BuyNowTypeAdapter(this);
		listViewCheXin.setAdapter(buynowadapter);
		ArrayList<DrawerItem> data = new ArrayList<DrawerItem>();
		LocalPriceData localPriceData = new LocalPriceData();
		String[] strings = localPriceData.getData();
		for (int i = 0; i < strings.length; i++) {
			DrawerItem drawerItem = new DrawerItem();
			if (i == 0) {
				drawerItem.isSelect = true;
			}
			drawerItem.data = strings[i];
			data.add(drawerItem);
		}
		listViewCheXin.setOnItemClickListener(clickCheXinListenerDrawer);
	}

	private void setDrawerPeiZhiData() {
		listViewPeiZhi = (ListView) findViewById(R.id.left_drawer_peizhi);
		listViewPeiZhi.setOnItemClickListener(clickPeZhiListenerDrawer);
		buynowdetailadapter = new BuyNowDetailsAdapter(this);
		listViewPeiZhi.setAdapter(buynowdetailadapter);
	}

	private void setDrawerColorData() {
		listviewColor = (ListView) findViewById(R.id.left_drawer_color);
		listviewColor.setOnItemClickListener(clickColorListenerDrawer);
		chooseColorAdapter = new ChooseColorAdapter(this);
		listviewColor.setAdapter(chooseColorAdapter);

	}

	/**
	 * Set from the chosen configuration row; it is both the car_id of the color request and the id
	 * extra passed on by go-buy.
	 */
	public String typeid;
	/**
	 * An empty string marks a step as not chosen; every gate in this class tests for "" exactly.
	 */
	public String band1 = "", xinhao2 = "", peizhi3 = "", color4 = "";

	/**
	 * Position 0 is the header and matches no branch, so tapping it does nothing.
	 */
	AdapterView.OnItemClickListener clickListenerMain = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The brand step has no prerequisite, so it always reloads the brand list and opens
			// the drawer.
			if (position == 1) {
				setDrawerCarData();
				drawerLayout.openDrawer(Gravity.RIGHT);
				findViewById(R.id.main_list_guid).setVisibility(View.VISIBLE);
				findViewById(R.id.left_drawer_chexin).setVisibility(View.GONE);
				findViewById(R.id.left_drawer_peizhi).setVisibility(View.GONE);
				findViewById(R.id.left_drawer_color).setVisibility(View.GONE);
			} else if (position == 2) {
				if (!"".equals(band1)) {
					findViewById(R.id.main_list_guid).setVisibility(View.GONE);
					findViewById(R.id.left_drawer_chexin).setVisibility(
							View.VISIBLE);
					findViewById(R.id.left_drawer_peizhi).setVisibility(
							View.GONE);
					findViewById(R.id.left_drawer_color).setVisibility(
							View.GONE);
					drawerLayout.openDrawer(Gravity.RIGHT);
				} else {
					showShortToast("请选择品牌");
				}

			} else if (position == 3) {
				if (!"".equals(xinhao2)) {
					findViewById(R.id.main_list_guid).setVisibility(View.GONE);
					findViewById(R.id.left_drawer_chexin).setVisibility(
							View.GONE);
					findViewById(R.id.left_drawer_peizhi).setVisibility(
							View.VISIBLE);
					findViewById(R.id.left_drawer_color).setVisibility(
							View.GONE);
					drawerLayout.openDrawer(Gravity.RIGHT);
				} else {
					showShortToast("请选择车型");
				}

			} else if (position == 4) {
				if (!"".equals(peizhi3)) {
					findViewById(R.id.main_list_guid).setVisibility(View.GONE);
					findViewById(R.id.left_drawer_chexin).setVisibility(
							View.GONE);
					findViewById(R.id.left_drawer_peizhi).setVisibility(
							View.GONE);
					findViewById(R.id.left_drawer_color).setVisibility(
							View.VISIBLE);
					drawerLayout.openDrawer(Gravity.RIGHT);
				} else {
					showShortToast("请选择配置");
				}
			}
		}
	};

	AdapterView.OnItemClickListener bandClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is ignored, and only rows whose type is 1 are accepted as brands; any
			// other type is left unselectable.
			if (position != 0) {
				if (listData.get(position).type == 1) {
					band1 = listData.get(position).name;
					((TextView) listViewMain.getChildAt(1).findViewById(
							R.id.intellgience_item_data)).setText(band1);
					((TextView) listViewMain.getChildAt(2).findViewById(
							R.id.intellgience_item_data)).setText("");
					((TextView) listViewMain.getChildAt(3).findViewById(
							R.id.intellgience_item_data)).setText("");
					((TextView) listViewMain.getChildAt(4).findViewById(
							R.id.intellgience_item_data)).setText("");
					// A new brand invalidates the later steps, so they are blanked; otherwise
					// go-buy could pass with a series from another brand.
					xinhao2 = "";
					peizhi3 = "";
					color4 = "";
					// The adapter must be replaced before the request, so that the callback fills
					// the list the drawer will show.
					setDrawerCheXinData();
					getCheXinData(band1);
					drawerLayout.closeDrawer(Gravity.RIGHT);
				}
			}
		}
	};
	AdapterView.OnItemClickListener clickCheXinListenerDrawer = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg) {
			// Type 0 rows are the group headings inserted by getCheXinData, so tapping one changes
			// nothing.
			if (buynowadapter.getData().get(position).type == 0)
				return;
			xinhao2 = buynowadapter.getData().get(position).name;
			((TextView) listViewMain.getChildAt(1).findViewById(
					R.id.intellgience_item_data)).setText(band1);
			((TextView) listViewMain.getChildAt(2).findViewById(
					R.id.intellgience_item_data)).setText(xinhao2);
			((TextView) listViewMain.getChildAt(3).findViewById(
					R.id.intellgience_item_data)).setText("");
			((TextView) listViewMain.getChildAt(4).findViewById(
					R.id.intellgience_item_data)).setText("");
			peizhi3 = "";
			color4 = "";
			drawerLayout.closeDrawer(Gravity.RIGHT);
			// Fresh configuration adapter, and pageIndex back to 1, so that the response is
			// handled as a first page.
			setDrawerPeiZhiData();
			pageIndex = 1;
			getPeiZhiData(xinhao2);
		}
	};

	AdapterView.OnItemClickListener clickPeZhiListenerDrawer = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg) {
			// The click position indexes the adapter data directly, and typeid below is read from
			// that same row.
			peizhi3 = buynowdetailadapter.getData().get(position).name;
			((TextView) listViewMain.getChildAt(1).findViewById(
					R.id.intellgience_item_data)).setText(band1);
			((TextView) listViewMain.getChildAt(2).findViewById(
					R.id.intellgience_item_data)).setText(xinhao2);
			((TextView) listViewMain.getChildAt(3).findViewById(
					R.id.intellgience_item_data)).setText(peizhi3);
			((TextView) listViewMain.getChildAt(4).findViewById(
					R.id.intellgience_item_data)).setText("");
			color4 = "";
			drawerLayout.closeDrawer(Gravity.RIGHT);
			setDrawerColorData();
			typeid = buynowdetailadapter.getData().get(position).typeid;
			getColorData(typeid);
		}
	};
	AdapterView.OnItemClickListener clickColorListenerDrawer = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg) {
			// The stored and shown color is the item's val field.
			color4 = ((Choose_Color_Item) chooseColorAdapter.getItem(position)).val;
			((TextView) listViewMain.getChildAt(1).findViewById(
					R.id.intellgience_item_data)).setText(band1);
			((TextView) listViewMain.getChildAt(2).findViewById(
					R.id.intellgience_item_data)).setText(xinhao2);
			((TextView) listViewMain.getChildAt(3).findViewById(
					R.id.intellgience_item_data)).setText(peizhi3);
			((TextView) listViewMain.getChildAt(4).findViewById(
					R.id.intellgience_item_data)).setText(color4);
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	};

	/**
	 * Requests the series for one brand and regroups them under heading rows. For groups A, B, A
	 * in that order, typeString becomes "A;B" and the list becomes heading A, the two A items,
	 * heading B, then the B item.
	 */
	private void getCheXinData(String band) {
		BaseNetControl<BuyNowTypeItems> netControl = new BaseNetControl<BuyNowTypeItems>();
		netControl.setRequestProperty("Search", "GetCarSeries");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("band", band);

		netControl.putParams(params);
		netControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				BuyNowTypeItems items = (BuyNowTypeItems) data;
				// Only status 1 fills the list; any other status, like onFailed, leaves the fresh
				// empty-adapter state as it is.
				if (items.status == 1) {
					ArrayList<BuyNowTypeItem> list = new ArrayList<BuyNowTypeItem>();
					String typeString = "";
					for (int i = 0; i < items.data.size(); i++) {
						// Wrapping both sides in ';' makes the test match whole group names, so a
						// group "A" is not taken as already present inside "AB".
						if (!(";" + typeString + ";").contains(";"
								+ items.data.get(i).group + ";")) {
							// The first group starts the string with no leading separator, which
							// keeps split from producing an empty first heading.
							if (BtUtil.IsEmpty(typeString)) {
								typeString = items.data.get(i).group;
							} else {
								typeString += ";" + items.data.get(i).group;
							}
						}

					}
					// Headings keep first-appearance order; a group name that itself contains ';'
					// would be split into several headings.
					String[] strings = typeString.split(";");
					for (int i = 0; i < strings.length; i++) {
						BuyNowTypeItem item = new BuyNowTypeItem();
						item.type = 0;
						item.group = strings[i];
						list.add(item);
						// Each heading rescans every item and marks its members type 1, so
						// clickCheXinListenerDrawer will accept them.
						for (int j = 0; j < items.data.size(); j++) {
							if (items.data.get(j).group.equals(strings[i])) {
								items.data.get(j).type = 1;
								list.add(items.data.get(j));
							}
						}
					}
					buynowadapter.setData(list);
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
			}
		}, BuyNowTypeItems.class);
	}

	/**
	 * Asks for one page of configurations for the chosen series, with the city from the account
	 * manager and the current pageIndex.
	 */
	private void getPeiZhiData(String name) {
		BaseNetControl<BuyNowTypeItems> netControl = new BaseNetControl<BuyNowTypeItems>();
		netControl.setRequestProperty("Carshow", "GetCarSeriesDetail");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("name", name);
		params.put("city", baseBtApp.accountManager.getUserAdd());
		params.put("src", "2");
		params.put("pageindex", pageIndex + "");

		netControl.putParams(params);
		netControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				BuyNowDetailsCarItems items = (BuyNowDetailsCarItems) data;
				// On the first page a non-1 status is dropped silently; on later pages its info
				// text is shown. A success replaces the adapter data and advances pageIndex, so an
				// empty first page moves pageIndex from 1 to 2 and shows the no-cars toast.
				if ((items.status == 1) || (pageIndex != 1)) {
					if (items.status != 1) {
						showShortToast(items.info);
					} else {
						buynowdetailadapter.setData(items.data);
						pageIndex++;
						// pageIndex has already moved past the first page here
						if ((pageIndex == 2) && (items.data.size() == 0)) {
							showShortToast("无在售车型");
						}
					}
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				// Errors on the first page are not shown to the user.
				if (pageIndex != 1)
					showErrorNumToast(errorNo, strMsg);
			}
		}, BuyNowDetailsCarItems.class);
	}

	@Override
	public void OnRetryClick() {

	}

	/**
	 * Requests the colors for one configuration; clickPeZhiListenerDrawer builds a new color
	 * adapter before each call, so colors of an earlier configuration are not reused.
	 */
	private void getColorData(String car_id) {
		BaseNetControl<Choose_ColorModel> netControl = new BaseNetControl<Choose_ColorModel>();
		netControl.setRequestProperty("CarInfo", "getCarColor");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("car_id", car_id);

		netControl.putParams(params);
		netControl.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				Choose_ColorModel ColorItems = (Choose_ColorModel) data;
				chooseColorAdapter.addItems(ColorItems.colors);
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				// This reads the configuration list's counter: after a successful configuration
				// load it is at least 2, so color failures are then shown.
				if (pageIndex != 1)
					showErrorNumToast(errorNo, strMsg);
			}
		}, Choose_ColorModel.class);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only used by the go-buy branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.intelligence_search_drawer_close:
			drawerLayout.closeDrawer(Gravity.RIGHT);
			break;
		case R.id.intelligence_go_buy:
			// The checks run in step order, so the toast always names the earliest missing choice.
			if (!"".equals(band1)) {
				if (!"".equals(xinhao2)) {
					if (!"".equals(peizhi3)) {
						if (!"".equals(color4)) {
							intent.putExtra("id", typeid);
							intent.setClass(this,
									BuyNowDetailsConfigActivity.class);
							startActivity(intent);
						} else {
							showShortToast("请选择颜色");
						}
					} else {
						showShortToast("请选择配置");
					}
				} else {
					showShortToast("请选择车型");
				}
			} else {
				showShortToast("请选择品牌");
			}
		}

	}

}
