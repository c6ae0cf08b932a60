/*
 * Builds the car configuration page: it inflates its own layout, requests the configuration string
 * for the car id, parses it into rows for the list adapter, and drives the loading, empty and
 * error prompts. Callers must call setId and then init; init creates the adapter and starts the
 * request. An optional header can be added afterwards, either a live-activity header or an
 * ended-activity header with winner details. The bottom button sends users who are not logged in
 * to login. Otherwise it opens the activity payment screen when the live header is used, or the
 * registration screen for this id.
 */
package com.galnovik.car.buynow.details.config.view;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.base.LoadingHelper;
import com.galnovik.base.LoadingListener;
import com.galnovik.basic.login.LoginActivity;
import com.galnovik.car.R;
import com.galnovik.car.buynow.type.BuyNowTypeItems;
import com.galnovik.car.newbranch.NewForSalePayActivity;
import com.galnovik.car.pay.register.PayRegisterActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @类描述： 参配界面
 */
public class ConfigView implements LoadingListener,OnClickListener {

	private View view;
	private ListView listView;
	private ConfigAdapter adapter;

	private LoadingHelper loadingHelper;

	private BaseActivity context;
	private String id;
	
	//活动头部
	private View header;
	private Button bottom_button;
	public ImageView head_img;
	public ImageView lucker_bill;
	public ImageView lucker_photo;
	public TextView detail_name_t,detail_band_t,detail_num_t,detail_time_t,lucker_name,lucker_phone,text_price,text_yprice;
	/**
	 * Set only by addheadView; onClick uses it to choose the activity payment screen over the
	 * registration screen.
	 */
	private boolean isChouJiang=false;
	private boolean isOver=false;
	/**
	 * Filled by setTextAndImg and sent as the "car_id" and "sp_id" extras when the activity button
	 * is clicked.
	 */
	public String this_car_id;
	public String this_spical_car_id;
	/**
	 * Inflates with a null parent, so the host places the returned view itself through getView.
	 */
	public ConfigView(BaseActivity context) {
		this.context = context;
		this.view = LayoutInflater.from(this.context).inflate(
				R.layout.config_view_layout, null);
	}

	private View findViewById(int id) {
		return view.findViewById(id);
	}

	/**
	 * Creates a fresh adapter on every call; isAdapter decides whether the list is bound to it
	 * now. The call ends by starting the network load, so setId must already have been called.
	 */
	public void init(boolean isAdapter) {
		this.listView = (ListView) findViewById(R.id.buy_now_details_config_list);
		this.adapter = new ConfigAdapter(context);
		if(isAdapter)
			this.listView.setAdapter(adapter);
		findViewById(R.id.buy_now_detail_config_btn).setOnClickListener(this);
		loadInit();
		OnRetryClick();
	}

	
	//添加活动头部
	public void addheadView(){
		header = LayoutInflater.from(context).inflate(R.layout.newforsaledetail_header, null);
		listView.addHeaderView(header);
		bottom_button = (Button) findViewById(R.id.buy_now_detail_config_btn);
		bottom_button.setText("参加活动");
		isChouJiang=true;
		detail_band_t = (TextView) header.findViewById(R.id.detail_band);
		detail_name_t = (TextView) header.findViewById(R.id.detail_name);
		detail_num_t = (TextView) header.findViewById(R.id.detail_man_num);
		detail_time_t = (TextView) header.findViewById(R.id.detail_time);
		text_price=(TextView) header.findViewById(R.id.price);
		text_yprice=(TextView) header.findViewById(R.id.yprice);
		head_img=(ImageView) header.findViewById(R.id.head_babamaiche);
	}
	
	/**
	 * Requires addheadView first, because every view it fills comes from that header. Both flags
	 * are checked in order, so if thisweekisover and isbegin are both true, the button ends up
	 * showing the not-started text. The adapter is set again at the end, so the list is bound
	 * after the header was added.
	 */
	public void setTextAndImg(String band,String name,String detail_num, String detail_time,String img,String spical_car_id,String car_id,String price,String yprice,boolean thisweekisover, boolean isbegin){
		this_car_id=car_id;
		this_spical_car_id=spical_car_id;
		detail_band_t.setText(band);
		detail_name_t.setText(name);
		detail_num_t.setText("参与人数:" + detail_num + "人");
		detail_time_t.setText("活动结束时间:" + detail_time);
		text_price.setText(price);
		text_yprice.setText("市场价"+yprice);
		text_yprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
		System.out.println("-->"+img);
		ImageLoader.getInstance().displayImage(img, head_img);
		if(thisweekisover){
			bottom_button.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_unselected));
			bottom_button.setClickable(false);
			bottom_button.setText("活动已结束");
		}
		if(isbegin){
			bottom_button.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_unselected));
			bottom_button.setClickable(false);
			bottom_button.setText("活动未开始");
		}
		listView.setAdapter(adapter);
	}	
	
	/**
	 * Ended-activity variant. It inflates the header that holds the winner's name, phone and
	 * images, disables the bottom button, and does not set isChouJiang.
	 */
	public void addheadViewAndBill(){
		header = LayoutInflater.from(context).inflate(R.layout.newforsaledetail_bill_header, null);
		listView.addHeaderView(header);
		bottom_button = (Button) findViewById(R.id.buy_now_detail_config_btn);
		bottom_button.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_unselected));
		bottom_button.setClickable(false);
		bottom_button.setText("活动已结束");
		detail_band_t = (TextView) header.findViewById(R.id.detail_band);
		detail_name_t = (TextView) header.findViewById(R.id.detail_name);
		detail_num_t = (TextView) header.findViewById(R.id.detail_man_num);
		detail_time_t = (TextView) header.findViewById(R.id.detail_time);
		head_img=(ImageView) header.findViewById(R.id.head_babamaiche);
		lucker_name=(TextView) header.findViewById(R.id.detail_lucker);
		lucker_phone=(TextView) header.findViewById(R.id.detail_lucker_phone);
		lucker_bill=(ImageView) header.findViewById(R.id.detail_lucker_bill);
		lucker_photo=(ImageView) header.findViewById(R.id.detail_lucker_together);
		text_price=(TextView) header.findViewById(R.id.price);
		text_yprice=(TextView) header.findViewById(R.id.yprice);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Requires addheadViewAndBill first, because the winner views are found only in that header.
	 */
	public void setTextAndBill(String band,String name,String detail_num, String detail_time,String img,String lucker,String phone,String billimg,String together,String price,String yprice){
		detail_band_t.setText(band);
		detail_name_t.setText(name);
		detail_num_t.setText("参与人数:" + detail_num + "人");
		detail_time_t.setText("活动结束时间:" + detail_time);
		lucker_name.setText(lucker);
		lucker_phone.setText(phone);
		text_price.setText(price);
		text_yprice.setText("市场价"+yprice);
		text_yprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
		ImageLoader.getInstance().displayImage(img, head_img);
		ImageLoader.getInstance().displayImage(billimg, lucker_bill);
		ImageLoader.getInstance().displayImage(together, lucker_photo);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Wires the loading and empty prompts from this layout to the helper and registers this as its
	 * retry listener.
	 */
	private void loadInit() {
		loadingHelper = new LoadingHelper(
				context,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.SetListener(this);
		loadingHelper.HideLoading(View.GONE);
	}

	/**
	 * Also used as the retry handler: it sends the request, then shows the loading prompt until
	 * the callback replaces it with data, an empty state or an error.
	 */
	@Override
	public void OnRetryClick() {
		getData();
		loadingHelper.ShowLoading();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.buy_now_detail_config_btn:
			
			// A user counts as logged out only when both phone and username are empty; break skips
			// the rest of the button handling.
			if(context.getBaseBtApp().accountManager.getPhone().length() <= 0 && context.getBaseBtApp().accountManager.getUsername().length() <= 0){
				Intent intent1 = new Intent();
				intent1.setClass(context, LoginActivity.class);
				context.startActivity(intent1);
				break;
			}
			
			if(isChouJiang){
				Intent intent=new Intent();
				intent.setClass(context, NewForSalePayActivity.class);
				intent.putExtra("sp_id", this_spical_car_id);
				intent.putExtra("car_id", this_car_id);
				context.startActivity(intent);
				break;
			}
			Intent intent = new Intent();
			intent.setClass(context, PayRegisterActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Sends a GET request for the Carshow/GetCarTypeDetail endpoint with the car id, and the
		// reply is parsed into Configitem.
		BaseNetControl<BuyNowTypeItems> netControl = new BaseNetControl<BuyNowTypeItems>();
		netControl.setRequestProperty("Carshow", "GetCarTypeDetail");

		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		// ConcurrentHashMap rejects null values, so a null id throws here; setId must come before
		// init.
		params.put("id", id);

		netControl.putParams(params);

		netControl.doGetRequest(new OnNetCallback() {

			@Override
			public void onSuccess(BaseJsonModel data,
					ConcurrentHashMap<String, String> urlParams) {
				// A null parsed model shows a generic data error instead of the list.
				if (data == null) {
					loadingHelper.ShowError("数据错误");
					return;
				}
				// The cast holds because Configitem.class is passed as the response type below.
				Configitem item = (Configitem) data;
				// An empty config string shows the empty-data prompt; otherwise it is parsed and
				// the adapter receives the rows.
				if (TextUtils.isEmpty(item.content)) {
					loadingHelper.ShowEmptyData();
				} else {
					adapter.setData(StringToData(item.content));
					loadingHelper.HideLoading(View.GONE);
				}
			}

			@Override
			public void onFailed(Throwable t, int errorNo, String strMsg,
					ConcurrentHashMap<String, String> urlParams) {
				loadingHelper.ShowError(errorNo,strMsg);
			}
		}, Configitem.class);

	}
	
	/**
	 * 转换为可以在adapter中可以使用的数据格式
	 */
	private ArrayList<ConfigListItem> StringToData(String content) {
		ArrayList<ConfigListItem> items = new ArrayList<ConfigListItem>();
		if (TextUtils.isEmpty(content))
			return items;
		String[] contents = content.split(";");
		// Input made only of separators, such as ";", splits to an empty array, so an empty list
		// comes back.
		if (contents.length == 0)
			return items;
		for (int i = 0; i < contents.length; i++) {
			String[] record = contents[i].split("=");
			// Records with an extra "=" (three parts) or an empty value ("a=" drops its trailing
			// empty part) are skipped.
			if(record.length != 2)
				continue;
			ConfigListItem item = new ConfigListItem();
			item.leftData = record[0];
			item.rightData = record[1];
			// A record such as "=x" has an empty key and is skipped.
			if(TextUtils.isEmpty(item.leftData))
				continue;
			if(item.leftData.equals("title"))
				item.dataType = 0;
			else
				item.dataType = 1;
			items.add(item);
		}
		return items;
	}

	/**
	 * Must be called before init, because getData reads this id when it builds the request.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public View getView() {

		return view;
	}
}
