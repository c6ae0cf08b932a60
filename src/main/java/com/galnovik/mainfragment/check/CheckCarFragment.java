/*
 * Drives a car-filter screen: it builds option grids and a price ruler, restores each grid's picks
 * from the CheckCache singleton, and writes the cache back whenever the user taps an option,
 * clears a grid or releases the ruler. Each of these changes ends in getNum, which sends a count
 * request tagged with a rising seq and shows a reply on the result button only if it answers the
 * newest request. At setup a worker thread counts local CarItem rows through ORMLite and posts the
 * number through the handler to the UI thread, which shows it and starts the first network count.
 * The database helper is taken lazily and released in onDestroy.
 */
package com.galnovik.mainfragment.check;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.car.db.CarDbMananger;
import com.galnovik.car.db.CarItem;
import com.galnovik.mainfragment.AllFragment;
import com.galnovik.mainfragment.check.result.CheckResultActivity;
import com.galnovik.mainfragment.check.result.ResultHelp;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CheckCarFragment extends AllFragment implements GridLinearlayout.GridLinearlayoutOnlickListener,
		View.OnClickListener, RulerView.OnPriceChangeListener {
	private View rootView;
	private GridLinearlayout gridCountry;
	private GridLinearlayout gridTransmission;
	private GridLinearlayout gridTarnsmissionAuto;
	private GridLinearlayout gridBody;
	private GridLinearlayout gridDrive;
	private GridLinearlayout gridOutPut;
	private GridLinearlayout gridFuel;
	private GridLinearlayout gridSeat;
	private GridLinearlayout gridConfig;
	private GridLinearlayout gridLevel;
	private RulerView rulerView;
	private TextView textViewPrice;
	private View invisablView;
	private Button buttonResult;
	private ImageView imageViewArrow;
	private TextView textViewMore;
	private CheckCarLocalData data;
	private List<CarItem> carDatas;
	private CarDbMananger dbMananger;
	/**
	 * Message codes for the handler; WHAT_SELECT_FINISH carries the local row count as an Integer
	 * in obj.
	 */
	private final int WHAT_SELECT_FINISH = 0;
	private final int WHAT_SET_PRICE = 1;

	/**
	 * Bound to the thread that constructs the fragment, so the count posted from the loadDb worker
	 * is applied to the button on that thread; super.dispatchMessage runs before the switch.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_SELECT_FINISH:
				// Shows the local count first; getNum then replaces it with the server's count
				// once a matching reply arrives.
				setResultCarNum((Integer) msg.obj);
				getNum();
				break;
			}
		}
	};

	private ArrayList<GridLinearlayout> grids;

	public CheckCarFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept; on later calls it is detached from its old parent,
		// because a view that still has a parent cannot be added to the new container.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {

			// Inflated without a parent, so no layout params come from the container; initView
			// runs only on this first inflation.
			rootView = inflater.inflate(R.layout.fragment_checkcar, null);
			initView(rootView);
		}
		return rootView;
	}

	private void initView(View view) {

		// Each grid field must be assigned before its loadCaChe call, since loadCaChe picks its
		// branch by comparing the grid against these fields by reference.
		grids = new ArrayList<GridLinearlayout>();
		data = new CheckCarLocalData();
		textViewMore = (TextView) findViewById(R.id.check_car_more);
		textViewMore.setTextColor(Color.argb(255, 142, 140, 141));
		this.findViewById(R.id.check_car_more_view).setOnClickListener(this);
		gridLevel = (GridLinearlayout) rootView
				.findViewById(R.id.check_car_grid_level);
		// Level grid: three per row, at most three picks, multi-select, with icons from the
		// parallel normalIds and selectIds arrays.
		gridLevel.setGridConfig(new GridConfig().setLienNum(3));
		gridLevel.setMaxSelectNum(3);
		gridLevel.setData(data.levelNames, data.normalIds, data.selectIds);
		gridLevel.setGridLinearlaoutOnclickListener(this);
		gridLevel.setOneChoose(false);
		grids.add(gridLevel);
		loadCaChe(data.levelNames, CheckCache.getInstance().getLevel(),
				gridLevel);
		gridCountry = (GridLinearlayout) rootView
				.findViewById(R.id.check_car_grid_country);
		gridCountry.setData(data.countrys);
		gridCountry.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.countrys, CheckCache.getInstance().getCountry(),
				gridCountry);
		gridCountry.setOneChoose(false);
		gridCountry.setMaxSelectNum(3);
		// Stays hidden but must be assigned here, before the auto grid's loadCaChe, which calls
		// clearAllSelect on it when a cached value matches.
		gridTransmission = (GridLinearlayout) findViewById(R.id.check_car_invisable_transmission);
		gridTransmission.setVisibility(View.GONE);
		gridTarnsmissionAuto = (GridLinearlayout) findViewById(R.id.check_car_invisable_transmission_auto);
		gridTarnsmissionAuto.setGridConfig(new GridConfig().setHspace(20));
		gridTarnsmissionAuto.setData(data.auto);
		gridTarnsmissionAuto.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.auto, CheckCache.getInstance().getAuto(),
				gridTarnsmissionAuto);
		gridBody = (GridLinearlayout) findViewById(R.id.check_car_invisable_body);
		gridBody.setData(data.body);
		gridBody.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.body, CheckCache.getInstance().getBody(), gridBody);
		gridDrive = (GridLinearlayout) findViewById(R.id.check_car_invisable_drive);
		gridDrive.setData(data.drive);
		gridDrive.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.drive, CheckCache.getInstance().getDrive(), gridDrive);
		gridOutPut = (GridLinearlayout) findViewById(R.id.check_car_invisable_output);
		gridOutPut.setGridConfig(new GridConfig().setLienNum(4));
		gridOutPut.setData(data.output);
		gridOutPut.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.output, CheckCache.getInstance().getOutPut(), gridOutPut);
		gridFuel = (GridLinearlayout) findViewById(R.id.check_car_invisable_fuel);
		gridFuel.setGridConfig(new GridConfig().setLienNum(4));
		gridFuel.setData(data.fuel);
		gridFuel.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.fuel, CheckCache.getInstance().getFuel(), gridFuel);
		gridSeat = (GridLinearlayout) findViewById(R.id.check_car_invisable_seat);
		gridSeat.setData(data.seat);
		gridSeat.setGridLinearlaoutOnclickListener(this);
		loadCaChe(data.seat, CheckCache.getInstance().getSeat(), gridSeat);
		gridConfig = (GridLinearlayout) findViewById(R.id.check_car_invisable_config);
		gridConfig.setGridConfig(new GridConfig().setLienNum(4));
		gridConfig.setData(data.configs);
		gridConfig.setGridLinearlaoutOnclickListener(this);
		gridConfig.setOneChoose(false);
		loadCaChe(data.configs, CheckCache.getInstance().getConfigString(),
				gridConfig);
		invisablView = findViewById(R.id.check_car_invisable);
		invisablView.setVisibility(View.GONE);
		rulerView = (RulerView) findViewById(R.id.chekc_car_rule);
		rulerView.setOnPriceChangeListener(this);
		handler.sendEmptyMessageDelayed(WHAT_SET_PRICE, 200);
		textViewPrice = (TextView) findViewById(R.id.check_car_price);
		// A cached high end above 100 is shown as the open-ended "100+"; priceChangeFinish stores
		// 101 for that label, so low 0 with high 101 reads 不限 and low 20 with high 60 reads
		// 20-60万.
		int lowPrice = CheckCache.getInstance().getLowPrice();
		int heightPrice = CheckCache.getInstance().getHightPrice();
		if (heightPrice > 100) {
			setPriceText("" + lowPrice, "100+");
		} else {
			setPriceText("" + lowPrice, "" + heightPrice);
		}
		buttonResult = (Button) findViewById(R.id.check_car_btn);
		buttonResult.setOnClickListener(this);
		findViewById(R.id.check_car_config_clear).setOnClickListener(this);
		imageViewArrow = (ImageView) findViewById(R.id.check_car_more_arrow);
		findViewById(R.id.check_car_level_clear).setOnClickListener(this);
		findViewById(R.id.check_car_country_clear).setOnClickListener(this);

		loadDb();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each clear button empties both its grid and the matching cache entry, then refreshes the
		// count.
		case R.id.check_car_config_clear:
			gridConfig.clearAllSelect();
			CheckCache.getInstance().clearConfig();
			getNum();
			break;
		case R.id.check_car_level_clear:
			gridLevel.clearAllSelect();
			CheckCache.getInstance().clearLevel();
			getNum();
			break;
		case R.id.check_car_country_clear:
			gridCountry.clearAllSelect();
			CheckCache.getInstance().clearCountry();
			getNum();

			break;
		case R.id.check_car_btn:
			startUpActivity(CheckResultActivity.class);
			break;
		// Toggles the extra-filter panel and swaps the label text and arrow icon to match its new
		// state.
		case R.id.check_car_more_view:
			if (invisablView.getVisibility() == View.GONE) {
				invisablView.setVisibility(View.VISIBLE);
				textViewMore.setText("收起");
				imageViewArrow.setImageResource(R.drawable.ico_dropdown_up);
			} else {
				invisablView.setVisibility(View.GONE);
				textViewMore.setText("更多选车条件");
				imageViewArrow.setImageResource(R.drawable.ico_dropdown);
			}

			break;
		}
	}

	/**
	 * Looks views up in the kept rootView instead of the fragment's own view.
	 */
	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * Receives the tapped grid and item index; grid.getBs() supplies one selection flag per
	 * option, which the branches read as the grid's current state.
	 */
	@Override
	public void onClick(View v, int item) {
		GridLinearlayout grid = (GridLinearlayout) v;
		boolean[] bs = grid.getBs();
		switch (v.getId()) {
		// The manual/automatic grid and the detailed auto grid exclude each other: a pick here
		// clears the auto grid and its cache, then flag 1 set means 自动 and any other state 手动,
		// written to both autoType and auto.
		case R.id.check_car_invisable_transmission:
			gridTarnsmissionAuto.clearAllSelect();
			CheckCache.getInstance().setAuto("");
			if (bs[1]) {
				CheckCache.getInstance().setAutoType("自动");
				CheckCache.getInstance().setAuto("自动");
			} else {
				CheckCache.getInstance().setAutoType("手动");
				CheckCache.getInstance().setAuto("手动");
			}
			gridTransmission.setSelectChild();
			break;
		// A detailed transmission pick clears the manual/automatic grid, then stores the chosen
		// label through setCache.
		case R.id.check_car_invisable_transmission_auto:
			gridTransmission.clearAllSelect();
			setCache(bs, data.auto, v.getId());
			break;
		case R.id.check_car_invisable_body:
			setCache(bs, data.body, v.getId());
			break;
		case R.id.check_car_invisable_drive:
			setCache(bs, data.drive, v.getId());
			break;
		case R.id.check_car_invisable_output:
			setCache(bs, data.output, v.getId());
			break;
		case R.id.check_car_invisable_fuel:
			setCache(bs, data.fuel, v.getId());
			break;
		case R.id.check_car_invisable_seat:
			setCache(bs, data.seat, v.getId());
			break;
		// Every flag is applied, adding selected names and removing unselected ones, so the cached
		// set follows the whole grid rather than just the tapped item.
		case R.id.check_car_invisable_config:
			for (int i = 0; i < data.configs.length; i++) {
				if (bs[i]) {
					CheckCache.getInstance().setConfig(data.configs[i]);
				} else {
					CheckCache.getInstance().deleteConfig(data.configs[i]);
				}
			}
			break;
		// These two branches pass only the tapped option's name, not the flag array.
		case R.id.check_car_grid_level:
			CheckCache.getInstance().setLevel(data.levelNames[item]);
			break;
		case R.id.check_car_grid_country:
			CheckCache.getInstance().setCountry(data.countrys[item]);
			break;
		}
		// Any tap, whatever the grid, triggers a fresh count.
		getNum();
	}

	// 将单选结果写入缓存，未选中则写空
	private void setCache(boolean[] bs, String[] data, int id) {
		// The first selected index wins and later flags are ignored; if none is set, the empty
		// string is written on the last pass. Example: drive flags {false, true, false} store 后驱,
		// all false store "". An empty flag array writes nothing.
		for (int i = 0; i < bs.length; i++) {
			if (bs[i]) {
				CheckCache.getInstance().setData(id, data[i]);
				break;
			} else if (i == bs.length - 1) {
				CheckCache.getInstance().setData(id, "");
			}
		}
	}

	// 加载缓存
	private void loadCaChe(String[] datas, String data, GridLinearlayout grid) {
		// Multi-select grids search the cached string: every option whose name occurs inside it is
		// marked, so a cached value containing 中国 and 日本 marks both. An empty or null value leaves
		// the grid untouched.
		if (grid == gridConfig || grid == gridLevel || grid == gridCountry) {
			if (!TextUtils.isEmpty(data)) {
				for (int i = 0; i < datas.length; i++) {
					if (data.contains(datas[i])) {
						grid.getBs()[i] = true;
					}
				}
				grid.setSelectChild();
			}
			return;
		} else if (grid == gridTransmission) {
			String type = CheckCache.getInstance().getAutoType();
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("自动")) {
					grid.getBs()[1] = true;
				} else {
					grid.getBs()[0] = true;
				}
				grid.setSelectChild();
			}
			return;
		}
		// A match on the detailed auto grid also clears the manual/automatic grid, keeping the two
		// exclusive just as onClick does.
		if (grid == gridTarnsmissionAuto) {
			for (int i = 0; i < datas.length; i++) {
				if (data.equals(datas[i])) {
					grid.getBs()[i] = true;
					grid.setSelectChild();
					gridTransmission.clearAllSelect();
					return;
				}
			}
			return;
		}
		// Single-choice grids mark only the first option equal to the cached string, and data must
		// be non-null here because equals is called on it; no match leaves nothing selected.
		for (int i = 0; i < datas.length; i++) {
			if (data.equals(datas[i])) {
				grid.getBs()[i] = true;
				grid.setSelectChild();
				return;
			}
		}
	}

	/**
	 * Copies each row into a new CarItem, with keys naming columns in field order: keys[0] id,
	 * keys[1] price, keys[2] to keys[8] the text fields, keys[9] zw; entries up to keys[10] are
	 * read, so keys needs at least 11.
	 */
	private void cursorData(Cursor cursor, String[] keys) {
		ArrayList<CarItem> arrayList = new ArrayList<CarItem>();
		while (cursor.moveToNext()) {
			CarItem item = new CarItem();
			item.id = cursor.getInt(cursor.getColumnIndex(keys[0]));
			item.price = cursor.getDouble(cursor.getColumnIndex(keys[1]));
			item.jb = cursor.getString(cursor.getColumnIndex(keys[2]));
			item.gb = cursor.getString(cursor.getColumnIndex(keys[3]));
			item.bsx = cursor.getString(cursor.getColumnIndex(keys[4]));
			item.cs = cursor.getString(cursor.getColumnIndex(keys[5]));
			item.qd = cursor.getString(cursor.getColumnIndex(keys[6]));
			item.pl = cursor.getString(cursor.getColumnIndex(keys[7]));
			item.rl = cursor.getString(cursor.getColumnIndex(keys[8]));
			item.zw = cursor.getInt(cursor.getColumnIndex(keys[9]));
			item.m_tc = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_zy = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_ddzy = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_dcfj = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_gps = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_dcyx = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_wysqd = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_esp = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_wlzy = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_dsxh = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_sqdd = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_zdkt = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_tyjc = cursor.getInt(cursor.getColumnIndex(keys[10]));
			item.m_zdbc = cursor.getInt(cursor.getColumnIndex(keys[10]));
			arrayList.add(item);
		}
	}

	@Override
	public void priceChange(String lowPrice, String bestPrice) {
		setPriceText(lowPrice, bestPrice);
	}

	/**
	 * Fires when the ruler is released; unlike priceChange it also saves both ends and recounts.
	 */
	@Override
	public void priceChangeFinish(String lowPrice, String bestPrice) {
		setPriceText(lowPrice, bestPrice);
		// The open-ended label cannot be parsed, so it is stored as 101, one above 100, which
		// initView turns back into "100+".
		if (bestPrice.endsWith("100+")) {
			CheckCache.getInstance().setHightPrice(101);
		} else {
			// Both strings must be plain integers here, or Integer.parseInt throws
			// NumberFormatException.
			CheckCache.getInstance().setHightPrice(Integer.parseInt(bestPrice));
		}
		CheckCache.getInstance().setLowPrice(Integer.parseInt(lowPrice));
		getNum();
	}

	/**
	 * Picks the label from the two ends: 0 to 100+ gives 不限, 30 to 100+ gives 30万以上, 0 to 20 gives
	 * 20万以下, 10 to 20 gives 10-20万; low 100 with 100+ uses the high label, giving 100+万以上.
	 */
	private void setPriceText(String lowPrice, String bestPrice) {
		if (bestPrice.equals("100+")) {
			if (lowPrice.equals("0")) {
				textViewPrice.setText("不限");
			} else if (lowPrice.equals("100")) {
				textViewPrice.setText(bestPrice + "万以上");
			} else {
				textViewPrice.setText(lowPrice + "万以上");
			}
		} else {
			if (lowPrice.equals("0")) {
				textViewPrice.setText(bestPrice + "万以下");
			} else {
				textViewPrice.setText(lowPrice + "-" + bestPrice + "万");
			}
		}
	}

	/**
	 * Sequence number of the newest count request; starting at -1 makes the first getNum send 0.
	 */
	int seq = -1;

	// 加载数据库
	private void loadDb() {

		// The count runs off the UI thread and its result comes back only through the handler,
		// since the button may be touched only on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Dao<CarItem, Integer> carItemDao = getDao(CarItem.class);
					QueryBuilder<CarItem, Integer> queryBuilder = carItemDao
							.queryBuilder();
					long countOf = queryBuilder.countOf();
					Message message = new Message();
					// countOf returns a long; it is narrowed to int and boxed so the handler's
					// (Integer) cast matches.
					message.obj = (int) countOf;
					message.what = WHAT_SELECT_FINISH;
					handler.sendMessage(message);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	private void setResultCarNum(int num) {
		buttonResult.setText("共有" + num + "款车复合要求");
	}

	/**
	 * Unchecked cast of the helper's DAO; any exception is swallowed and null returned.
	 */
	private <T, ID> Dao<T, ID> getDao(Class<T> clazz) {
		Dao<T, ID> dao = null;
		try {
			dao = (Dao<T, ID>) getHelper().getDao(clazz);
		} catch (Exception e) {
		}
		return dao;
	}

	/**
	 * The helper is obtained once and kept; onDestroy balances it with releaseHelper and nulls the
	 * field, so a later call acquires it again.
	 */
	private CarDbMananger getHelper() {
		if (dbMananger == null) {
			dbMananger = OpenHelperManager.getHelper(getActivity(),
					CarDbMananger.class);
		}
		return dbMananger;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbMananger != null) {
			OpenHelperManager.releaseHelper();
			dbMananger = null;
		}
	}

	// 获取符合条件的车辆数
	private void getNum() {
		// seq rises on each call, so after two quick changes send 3 and 4, a late reply carrying 3
		// no longer matches and is ignored.
		seq++;
		BaseNetControl<ItemNum> control = new BaseNetControl<ItemNum>();
		control.setRequestProperty("Search", "PreDoSearch");
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("seq", "" + seq);
		ResultHelp resultHelp = new ResultHelp();
		resultHelp.setHashMap(params);
		control.putParams(params);
		control.doGetRequest(new OnNetCallback() {
			@Override
			public void onSuccess(BaseJsonModel model,
					ConcurrentHashMap<String, String> params) {
				ItemNum result = (ItemNum) model;
				// Only the reply to the newest request updates the button; this relies on ItemNum
				// carrying back the seq that was sent.
				if (result.seq == seq) {
					buttonResult
							.setText("共有" + result.tsum + "辆车符合要求");
				}
			}

			// Failures are ignored, so the button keeps its last text.
			@Override
			public void onFailed(Throwable e, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> headers) {
			}
		}, ItemNum.class);
	}
}
