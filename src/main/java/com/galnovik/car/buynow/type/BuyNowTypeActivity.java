/*
 * Shows one brand's car series as a sectioned list, fetched from the server by the brand ID passed
 * in the intent. The network callback regroups the returned items into header rows (type 0), each
 * followed by the series rows of that group (type 1), and hands this flat list to the adapter.
 * Tapping a series row opens the details page, and the loading helper's retry action sends the
 * request again.
 */
package com.galnovik.car.buynow.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.car.R;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.car.search.CarSearchActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.tool.BtUtil;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 品牌车系列页面
 * 
 * @类名: BuyNowTypeActivity
 * @包名: com.galnovik.car.buynow.type
 * 
 */
public class BuyNowTypeActivity extends BaseActivity implements
		LoadingListener {
	/** id字段 */
	public static final String TAG_ID = "ID";
	/** 是否热门品牌 */
	public static final String TAG_IS_HOT_CAR = "isHotCar";

	/** 头部 */
	private TextView textView_headContext;

	private ListView listView;
	private BuyNowTypeAdapter adapter;

	private LoadingHelper loadingHelper;
	private String id;
	private boolean isAllCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_type_layout);
		// Must run before init, because init ends with OnRetryClick, which uses loadingHelper.
		loadInit();
		init();
	}

	/**
	 * 加载进度显示addview init
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.ShowLoading();
	}

	private void init() {
		// 得到传过来的id
		id = this.getIntent().getStringExtra(TAG_ID);
		// 是否所有品牌
		isAllCar = this.getIntent().getBooleanExtra(TAG_IS_HOT_CAR, true);

		setSearch();
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BuyNowTypeActivity.this,
						CarSearchActivity.class);
				intent.putExtra("type", CarSearchActivity.SEARCH_TYPE_CAR_XI);
				startActivity(intent);
			}
		});

		textView_headContext = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.buy_now_item_title, null)
				.findViewById(R.id.buy_now_item_title_text);
		// The isHotCar extra defaults to true when absent; true selects the all-brands heading and
		// false the hot-brands one.
		if (isAllCar) {
			textView_headContext.setText("全部品牌—车系选择");
		} else {
			textView_headContext.setText("热门品牌—车系选择");
		}
		listView = (ListView) findViewById(R.id.buy_now_type_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Header rows (type 0) ignore taps; only series rows open the details page,
				// passing their id and name.
				if (adapter.getData().get(position).type != 0) {
					Intent toDetails = new Intent();
					toDetails.setClass(BuyNowTypeActivity.this,
							BuyNowDetailsActivity.class);
					toDetails.putExtra("id", adapter.getData().get(position).id);
					toDetails.putExtra("title", adapter.getData().get(position).name);
					toDetails.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_BUY_NOW);
					startActivity(toDetails);
				}
			}
		});

		adapter = new BuyNowTypeAdapter(this);

		listView.setAdapter(adapter);

		titleInit(id);

		OnRetryClick();
	}

	/**
	 * Called by the loading helper's retry action and once from init for the first load; each call
	 * sends a new request.
	 */
	@Override
	public void OnRetryClick() {
		getData();
		loadingHelper.ShowLoading();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		BaseNetControl<BuyNowTypeItems> netControl = new BaseNetControl<BuyNowTypeItems>();
		netControl.setRequestProperty("Search", "GetCarSeries");

		// 新建request参数
		ConcurrentHashMap<String, String> request = new ConcurrentHashMap<String, String>();
		// The ID extra must be present, because ConcurrentHashMap.put throws NullPointerException
		// on a null value.
		request.put("band", id);

		netControl.putParams(request);

		netControl.doGetRequest(new OnNetCallback() {

			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				loadingHelper.HideLoading(View.GONE);

				BuyNowTypeItems baseJsonModel = (BuyNowTypeItems) data;
				// Only status 1 counts as success; any other status shows the generic data error.
				if (baseJsonModel.status == 1) {
					if (baseJsonModel.data.size() == 0) {
						loadingHelper
								.ShowEmptyData("暂无品牌，空空如也");
					}

					ArrayList<BuyNowTypeItem> buyNowTypeItems = new ArrayList<BuyNowTypeItem>();

					// s collects the distinct group names in first-seen order, joined by ';'.
					// Wrapping both s and the candidate in ';' matches whole names only: with s =
					// "A;B", ";A;B;" contains ";A;" but not ";AB;".
					String s = "";
					for (int i = 0; i < baseJsonModel.data.size(); i++) {
						if (!(";" + s + ";").contains(";"
								+ baseJsonModel.data.get(i).group + ";")) {
							if (BtUtil.IsEmpty(s)) {
								s = baseJsonModel.data.get(i).group;
							} else {
								s += ";" + baseJsonModel.data.get(i).group;
							}
						}
					}

					// For each group, one header row is added and then every item of that group,
					// marked type 1. For example, items whose groups are [B, A, B] come out as
					// header B, item 0, item 2, header A, item 1.
					String[] strings = s.split(";");
					for (int i = 0; i < strings.length; i++) {
						BuyNowTypeItem item = new BuyNowTypeItem();
						item.type = 0;
						item.group = strings[i];
						buyNowTypeItems.add(item);
						for (int j = 0; j < baseJsonModel.data.size(); j++) {
							if (baseJsonModel.data.get(j).group
									.equals(strings[i])) {
								baseJsonModel.data.get(j).type = 1;
								buyNowTypeItems.add(baseJsonModel.data.get(j));
							}
						}
					}

					adapter.setData(buyNowTypeItems);

				} else {
					loadingHelper.ShowError("数据错误");
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				// Network failures show the helper's error view with the returned error number and
				// message.
				loadingHelper.ShowError(errorNo, strMsg);
			}
		}, BuyNowTypeItems.class);
	}
}
