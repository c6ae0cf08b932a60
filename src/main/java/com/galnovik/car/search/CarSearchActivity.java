/*
 * Runs a keyword search for car series and shows the results in a list that loads further pages as
 * the user scrolls. The search field sits in a list header, so list positions are shifted by one
 * against adapter data. A button click resets the paging and fetches page 1, and each load-more
 * callback fetches the next page with the same keyword. A keyboard status view keeps isSoftOpne
 * current, and the keyboard-closing code relies on that flag.
 */
package com.galnovik.car.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.ListViewLoadMoreControl;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 车系搜索
 */
public class CarSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 设置搜索类型
     */
    public static final String TAG_TYPE = "type";
    /**
     * 搜索车系,值为0
     */
    public static final int SEARCH_TYPE_CAR_XI = 0;
    /**
     * 显示输入法
     */
    private final int WHAT_OPEN_KEY_BOARD = 0;
    /**
     * 列表加载控制
     */
    private ListViewLoadMoreControl control;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 列表适配器
     */
    private CarSearchAdapter adapter;
    /**
     * 列表的标题项
     */
    private View listHeadView;
    /**
     * 输入框
     */
    private EditText editTextSearch;
    /**
     * 搜索的类型
     */
    private int searchType = -1;
    /**
     * 搜索的关键字
     */
    private String searchText;
    /**
     * 页索引
     */
    private int pageIndex;
    /**
     * 键盘状态
     */
    private SoftKeyBoardSatusView satusView;
    /**
     * Kept current by the keyboard status listener; closeSoftKeyBoard does nothing while this is
     * false.
     */
    private boolean isSoftOpne;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_search_layout);
        getIntentInfo();
        // -1 is the default from getIntentInfo, so it means the caller sent no search type and the
        // screen closes at once.
        if (searchType == -1) {
            showShortToast("无搜索类型");
            finish();
        } else
            init();
    }

    /**
     * @Title: getIntentInfo
     * @Description: 获取传递的信息
     */
    private void getIntentInfo() {
        searchType = getIntent().getIntExtra(TAG_TYPE, -1);
    }

    private void init() {
        titleInit("车系搜索");
        satusView = (SoftKeyBoardSatusView) findViewById(R.id.car_search_key_board_view);
        satusView.setSoftKeyBoardListener(new SoftKeyBoardSatusView.SoftkeyBoardListener() {
            @Override
            public void keyBoardVisable(int move) {
                isSoftOpne = true;

            }

            @Override
            public void keyBoardStatus(int w, int h, int oldw, int oldh) {
            }

            @Override
            public void keyBoardInvisable(int move) {
                isSoftOpne = false;

            }
        });
        listView = (ListView) findViewById(R.id.car_search_list);

        adapter = new CarSearchAdapter(this);

        // The inflated header holds the title, the search field and the search button, so it must
        // be added before the adapter is set.
        listHeadView = LayoutInflater.from(this).inflate(R.layout.add_choose_edit_item, null);
        ((TextView) listHeadView.findViewById(R.id.buy_now_item_title_text)).setText("搜索结果");
        editTextSearch = (EditText) listHeadView.findViewById(R.id.add_choose_edit);
        editTextSearch.setHint("请输入您要搜索的车系");
        listView.addHeaderView(listHeadView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The delay of 200 ms lets the layout finish before the handler focuses the field and asks
        // for the keyboard.
        handler.sendEmptyMessageDelayed(WHAT_OPEN_KEY_BOARD, 200);

        listHeadView.findViewById(R.id.add_choose_edit_btn).setOnClickListener(this);

        control = new ListViewLoadMoreControl(listView, this);
        control.setOnLoadMoreListener(new ListViewLoadMoreControl.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Reuses the last searchText: a load-more after a search for "SUV" at page 2
                // requests page 3 for "SUV".
                pageIndex++;
                getData(searchText);
            }
        });
        // The footer stays hidden until the first successful result adds it back.
        control.removeFootView();
    }

    /**
     * 获取搜索的数据
     */
    private void getData(String content) {
        // An empty keyword sends no request; onClick rejects empty input before showing the
        // dialog, so the dialog is never left open on this path.
        if (TextUtils.isEmpty(content))
            return;

        BaseNetControl<CarSearchItems> baseNetControl = new BaseNetControl<CarSearchItems>();
        baseNetControl.setRequestProperty("Search", "SearchByWord");
        ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<String, String>();
        hashMap.put("keyword", content);
        // Page numbers start at 1, set by onClick before the first request.
        hashMap.put("pageindex", "" + pageIndex);
        baseNetControl.putParams(hashMap);
        baseNetControl.doGetRequest(new OnNetCallback() {

            @Override
            public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
                loadingDialog.dismiss();
                control.loadingFinish();
                CarSearchItems items = (CarSearchItems) data;
                // Any status other than 1 only shows a toast, and the list keeps what it already
                // had.
                if (items.status != 1) {
                    showShortToast("数据错误");
                } else {
                    control.addFootView();
                    adapter.setData(items.data);
                    // A first page with no rows ends loading at once and tells the user there is
                    // nothing more.
                    if (items.data.size() == 0 && pageIndex == 1) {
                        control.loadFinish();
                        showShortToast("数据加载完毕");
                    } else {
                        // Ten rows are taken as a full page: a page of 7 rows stops further
                        // load-more calls, and a page of 10 allows the next one.
                        if (items.data.size() < 10)
                            control.loadFinish();
                    }
                }
            }

            @Override
            public void onFailed(Throwable t, int errorNo, String strMsg,
                                 ConcurrentHashMap<String, String> urlParams) {
                control.loadingFinish();
                loadingDialog.dismiss();
                showErrorNumToast(errorNo, strMsg);

            }
        }, CarSearchItems.class);

    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Position 0 is the search header, not a result.
        if (position == 0)
            return;
        else {
            // Subtracting one maps list rows to adapter rows, for example position 3 to item 2.
            // The bounds check skips taps on rows past the data, such as the load-more footer.
            if ((position - 1) < adapter.getData().size()) {
                CarSearchItem item = adapter.getData().get(position - 1);

                Intent intent = new Intent();
                intent.setClass(this, BuyNowDetailsActivity.class);
                intent.putExtra("searchKey", searchText);
                intent.putExtra("id", item.id);
                intent.putExtra("title", item.name);
                intent.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_KEY_SEARCH);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_choose_edit_btn:
                // The keyword is stored in the field so that load-more and the details screen use
                // the same text.
                searchText = editTextSearch.getText().toString();
                if (TextUtils.isEmpty(searchText)) {
                    showShortToast("请输入搜索内容");
                } else {
                    closeSoftKeyBoard();
                    loadingDialog.showProgressDialog("正在搜索，请稍后......");
                    // Paging control, page number and old rows are all reset before the request,
                    // so page 1 is not mixed with an earlier search.
                    control.reset();
                    pageIndex = 1;
                    adapter.clear();
                    getData(searchText);

                }
                break;
        }
    }

    /**
     * 显示输入法
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden rather than handleMessage, so the base dispatch runs
            // first and then the keyboard opens.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case WHAT_OPEN_KEY_BOARD:
                    editTextSearch.setFocusable(true);
                    editTextSearch.setFocusableInTouchMode(true);
                    editTextSearch.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) editTextSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The field is made focusable and focused first, because the keyboard is shown
                    // only for a view that has focus.
                    inputManager.showSoftInput(editTextSearch, 0);
                    break;
            }
        }
    };


    @Override
    public void finish() {
        super.finish();
        // Closes the keyboard on exit so it does not stay open over the previous screen.
        if (isSoftOpne) {
            closeSoftKeyBoard();
        }
    }

    private void closeSoftKeyBoard() {
        if (isSoftOpne) {
            // peekDecorView returns null if the window has no decor yet, and then there is no
            // token to hide the keyboard with.
            View view = CarSearchActivity.this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
