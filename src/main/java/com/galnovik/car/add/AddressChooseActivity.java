/*
 * City picker backed by a flat list of title rows and content rows. A background thread fills it
 * in this order: location title, the location row at index 1, hot cities, then each province from
 * the tCity table followed by its cities. When the thread finishes, the handler gives the list to
 * the adapter and closes the loading dialog. Tapping a content row saves that city without "市".
 * Leaving with back saves the located city instead. A floating header tracks the current section
 * while scrolling, and isfinish lets the loader stop early.
 */
package com.galnovik.car.add;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.add.db.AddressDBItem;
import com.galnovik.car.add.db.AddressDbMananger;
import com.galnovik.location.GalnovikLocation;

import java.util.ArrayList;

public class AddressChooseActivity extends BaseActivity {
    AddressChooseAdapter adapter;
    AddressDbMananger addressDbMananger;
    ArrayList<AddressDBItem> data;
    View editView;
    ListView listView;
    /**
     * Each hot city becomes a content row with belong code "99".
     */
    private final String hotCitys[] = {"武汉", "重庆", "南京", "郑州", "长沙", "南昌", "南宁",};
    /**
     * Set in finish and checked by the loader thread before each province and each city.
     */
    private boolean isfinish;
    private final int WHAT_FINISH = 0;
    /**
     * WHAT_FINISH is handled on the main thread, so the adapter receives the list there.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case WHAT_FINISH:
                    adapter.setData(data);
                    loadingDialog.dismiss();
                    break;
            }
        }

        ;
    };
    private TextView titleText;

    /**
     * The order matters: init creates data and the adapter, and initDb opens the database before
     * initData's thread queries it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_choose_layout);
        titleText = (TextView) findViewById(R.id.title_text1);
        init();
        initDb();
        initData();
        getLocation();

        findViewById(R.id.btn_top_bar_goback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveLocatedCity();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Index 1 is the location row from initData. Its text, minus a trailing "市", becomes the
     * user's city when leaving by either back; still locating or with no city found, the stored
     * city stays, as row taps leave it.
     */
    private void saveLocatedCity() {
        if (data.get(1).getsName().startsWith("正在") || data.get(1).getsName().startsWith("无法获取")) {
            return;
        }
        if (data.get(1).getsName().endsWith("市")) {
            baseBtApp.accountManager.setUserAdd(data.get(1).getsName().substring(0, data.get(1).getsName().length() - 1));
        } else {
            baseBtApp.accountManager.setUserAdd(data.get(1).getsName());
        }
    }

    private void init() {
        titleInit("选择城市");
        editView = LayoutInflater.from(this).inflate(R.layout.add_choose_edit_item, null);
        adapter = new AddressChooseAdapter(this);
        listView = (ListView) findViewById(R.id.add_choose_list);
        data = new ArrayList<AddressDBItem>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Title rows, and the location row while it still reads "正在…" or "无法获取…", are
                // ignored, so the stored city stays unchanged.
                if (adapter.getData().get(position).dataType == AddressItem.TYPE_CONTENT) {
                    String city = adapter.getData().get(position).getsName();
                    if (!city.startsWith("正在") && !city.startsWith("无法获取")) {

                        if (city.endsWith("市")) {
                            city = city.substring(0, city.length() - 1);
                        }
                        baseBtApp.accountManager.setUserAdd(city);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

    }

    private void initDb() {
        addressDbMananger = new AddressDbMananger(this);
        addressDbMananger.openDatabase();
    }

    private void initData() {
        Thread getAddressThread = new Thread(new Runnable() {

            @Override
            public void run() {
                AddressDBItem item_location_title = new AddressDBItem();
                item_location_title.dataType = AddressItem.TYPE_TITLE;
                item_location_title.setsName("定位您的所在城市");
                data.add(item_location_title);
                AddressDBItem item_location_data = new AddressDBItem();
                item_location_data.dataType = AddressItem.TYPE_CONTENT;
                item_location_data.setsName("正在定位.....");
                // This belong code is what the scroll handler passes to getsBelongSheng for the
                // header text.
                item_location_data.setsBelongCode("98");
                data.add(item_location_data);

                AddressDBItem hot_city_title = new AddressDBItem();
                hot_city_title.dataType = AddressItem.TYPE_TITLE;
                hot_city_title.setsName("热门城市");

                data.add(hot_city_title);

                for (int i = 0; i < hotCitys.length; i++) {
                    AddressDBItem item = new AddressDBItem();
                    item.setsName(hotCitys[i]);
                    item.setsBelongCode("99");
                    item.dataType = AddressItem.TYPE_CONTENT;
                    data.add(item);
                }

                // Provinces are the rows with sBelongCode 0. Each province's cities are the rows
                // whose sBelongCode equals that province's sCode.
                ArrayList<AddressDBItem> provinces = addressDbMananger.getArea("SELECT * FROM tCity where sBelongCode=0");
                for (int i = 0; i < provinces.size(); i++) {
                    System.out.println("city-->" + provinces.get(i).getsName());
                }
                for (int i = 0; i < provinces.size(); i++) {
                    if (isfinish) {
                        return;
                    }

                    AddressDBItem addressDBItem = new AddressDBItem();
                    addressDBItem.dataType = AddressItem.TYPE_TITLE;
                    addressDBItem.setsName((provinces.get(i).getsName()));
                    data.add(addressDBItem);
                    ArrayList<AddressDBItem> citys = addressDbMananger.getArea("SELECT * FROM tCity where sBelongCode=" + provinces.get(i).getsCode());
                    for (int j = 0; j < citys.size(); j++) {

                        if (isfinish) {
                            return;
                        }
                        AddressDBItem item = citys.get(j);
                        item.dataType = AddressItem.TYPE_CONTENT;
                        item.setsName((citys.get(j).getsName()));
                        data.add(item);
                    }

                }
                // Not reached after an early return, so the adapter is never filled once finish
                // has run.
                handler.sendEmptyMessage(WHAT_FINISH);
            }
        });
        loadingDialog.showProgressDialog("数据加载中...");
        getAddressThread.start();

        // The header starts on the first section title.
        titleText.setText("定位您的所在城市");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Looks at the row after the first visible one. If it is a title, the header is
                // shifted by its top minus its height, so the next title pushes it out. For
                // example, top 40 and height 50 give -10, which moves the header 10 px up.
                // Otherwise the header shows that row's section name and its margin returns to 0.
                if (firstVisibleItem < data.size() && visibleItemCount > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                    View itemView = view.getChildAt(1);
                    int top = 0;
                    if (data.get(firstVisibleItem + 1).dataType == AddressItem.TYPE_TITLE) {
                        top = itemView.getTop() - itemView.getHeight();
                    } else {
                        titleText.setText(data.get(firstVisibleItem + 1).getsBelongSheng(data.get(firstVisibleItem + 1).getsBelongCode()));
                    }
                    params.setMargins(0, top, 0, 0);
                    titleText.setLayoutParams(params);
                }
            }
        });
    }

    private void getLocation() {
        GalnovikLocation location = new GalnovikLocation(this);
        location.getCityName(new GalnovikLocation.CityNameListener() {
            @Override
            public void getName(String city) {
                // Overwrites the location row's text with whatever city name the callback gives.
                data.get(1).setsName(city);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that initDb opened.
        addressDbMananger.closeDatabase();

    }

    /**
     * Also raises isfinish, so the loader thread stops after any finish call.
     */
    public void finish() {
        super.finish();
        isfinish = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event is handled. It saves the located city and returns the same way
        // as the top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveLocatedCity();
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
