/*
 * Shows the special-offer car screen with three sections for last week, this week and next week,
 * filled from one POST to the list endpoint. onCreate finds the views and starts the request, and
 * the response handler writes each section from the "lastweek", "thisweek" and "nextweek" members.
 * When "thisweek" or "nextweek" is an empty string, that section is hidden and a placeholder
 * drawable is shown. For this week a TimeCount rewrites the remaining-time label every second
 * until it finishes, and onDestroy cancels it. The ids saved by the handler are read later by
 * onClick, whose listener is attached only inside the handler once a section's data has arrived.
 */
package com.galnovik.car.newbranch;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewForSaleActivity extends BaseActivity implements
		OnNetCallback, View.OnClickListener {

	private TextView lastWeekname;
	private TextView lastWeekprice;
	private TextView lastWeekyprcie;
	private TextView lastWeekband;
	private TextView lastweektime;
	private TextView nextWeekname;
	private String lastid;
	private String nextid, thisid;
	
	private String nextspecial_car_id, spical_car_id;
	private TextView nextweekbrand;
	private TextView nextWeekTime;
	private TextView thisWeekname;
	private TextView thisWeekband;
	private TextView thisWeekNum;
	private TextView thisWeekprice;
	private ImageView thisweekimg;
	private ImageView nextweekimg;
	private ImageView lastweekimg;
	private TextView thisWeekTime;
	/**
	 * This week's parsed "endtime"; a negative value makes the label show the ended text and makes
	 * onClick send isover true.
	 */
	Long ticktime;
	/**
	 * Null until a "thisweek" event is parsed, which is why onDestroy checks it before cancelling.
	 */
	private TimeCount time;
	private String thisweek_price;
	private String thisweek_yprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_sale_new);
		initView();
	}

	private void initView() {
		titleInit("特价车");
		lastWeekname = (TextView) findViewById(R.id.last_week_band);
		lastWeekprice = (TextView) findViewById(R.id.last_week_price);
		lastWeekyprcie = (TextView) findViewById(R.id.last_week_yprice);
		lastWeekband = (TextView) findViewById(R.id.last_week_name);
		lastweektime = (TextView) findViewById(R.id.last_week_time);
		// thisweek
		thisWeekNum = (TextView) findViewById(R.id.this_week_num);
		thisWeekname = (TextView) findViewById(R.id.this_week_band);
		thisWeekband = (TextView) findViewById(R.id.this_week_name);
		thisWeekTime = (TextView) findViewById(R.id.this_week_time);

		nextWeekname = (TextView) findViewById(R.id.next_week_band);
		nextWeekTime = (TextView) findViewById(R.id.next_week_time);
		nextweekbrand = (TextView) findViewById(R.id.next_week_name);

		lastweekimg = (ImageView) findViewById(R.id.last_week_img);
		thisweekimg = (ImageView) findViewById(R.id.this_week_img);
		nextweekimg = (ImageView) findViewById(R.id.next_week_img);

		// Only this week's time label gets the theme colour, because it is the one that keeps
		// changing while the countdown runs.
		thisWeekTime.setTextColor(getResources().getColor(R.color.theme_color));
		
		// Runs after every findViewById above, because the response handler writes straight into
		// these fields.
		http();

	}

	private void http() {

		String LIST_URL = "http://shop.example/api.php/Api/SpecialCar/SpecialCarList";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// The loopj client delivers onSuccess on the thread that made the request, here the main
		// thread, so the handler can update views directly.
		client.post(LIST_URL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					// Any JSONException from a missing key or bad JSON jumps to the catch and
					// skips every later step, so the sections after the failing point stay as the
					// layout left them.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// Unlike the other two members, "lastweek" has no empty check, so an empty
					// value throws here and nothing on the screen is filled.
					JSONObject tmpjsonObject = new JSONObject(
							jsonObject.getString("lastweek"));

					lastid = tmpjsonObject.getString("car_id");
					System.out.println(tmpjsonObject.getString("car_id"));
					System.out.println(tmpjsonObject.getString("pic"));

					lastWeekname.setText(tmpjsonObject.getString("name"));
					lastWeekband.setText(tmpjsonObject.getString("band"));
					lastWeekyprcie.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					lastWeekyprcie.setText("市场价"+tmpjsonObject.getString("yprice"));
					lastWeekprice.setText(tmpjsonObject.getString("price"));
					lastweektime.setText("结束时间:"+tmpjsonObject.getString("time"));
					// displayImageOptions is an instance field built at construction, so it is
					// ready before any response arrives.
					ImageLoader.getInstance().displayImage(tmpjsonObject.getString("pic"), lastweekimg,displayImageOptions);
					lastweekimg.setAdjustViewBounds(true);
					findViewById(R.id.wangqi).setOnClickListener(NewForSaleActivity.this);
					// An empty string marks a week with no event; any other value is parsed again
					// as a nested JSON object.
					if(!"".equals(jsonObject.getString("thisweek"))){
					JSONObject tmpjsonObject_thisweek = new JSONObject(
							jsonObject.getString("thisweek"));
					ImageLoader.getInstance().displayImage(tmpjsonObject_thisweek.getString("pic"), thisweekimg,displayImageOptions);
					
					thisid = tmpjsonObject_thisweek.getString("car_id");
					String thisweek_id = tmpjsonObject_thisweek.getString("car_id");
					String thisweek_img =	tmpjsonObject_thisweek.getString("pic");
					thisweek_yprice = tmpjsonObject_thisweek.getString("yprice");
					thisweek_price = tmpjsonObject_thisweek.getString("price");
					spical_car_id = tmpjsonObject_thisweek.getString("special_car_id");
					thisWeekname.setText(tmpjsonObject_thisweek.getString("name"));
					thisWeekband.setText(tmpjsonObject_thisweek.getString("band"));
					ticktime = Long.parseLong(tmpjsonObject_thisweek.getString("endtime"));
					// The label is set once here so it shows text immediately instead of waiting
					// for the first timer tick.
					if (ticktime < 0) {
						thisWeekTime.setText("活动已结束");
					}else {
					thisWeekTime.setText("距离结束:"+formatTime(ticktime));
					}
					
					thisWeekNum.setText(tmpjsonObject_thisweek.getString("num")+"人报名");
					// The timer runs for endtime × 1000 ms and ticks every 1000 ms; with a zero or
					// negative endtime, CountDownTimer calls onFinish right away, which shows the
					// ended text again.
					time = new TimeCount(Long.parseLong(tmpjsonObject_thisweek.getString("endtime"))*1000, 1000);
					time.start();
					findViewById(R.id.zheqi).setOnClickListener(NewForSaleActivity.this);
					
					}else {
						// The listener is never attached in this branch, so the this-week area
						// stays inert and thisid and ticktime are never set.
						findViewById(R.id.thisweek_content).setVisibility(View.GONE);
						thisweekimg.setImageDrawable(getResources().getDrawable(R.drawable.no_activity));
						findViewById(R.id.zheqi).setClickable(false);
					}
					
					// Same empty-string rule as this week, so next week may appear without this
					// week, or the reverse.
					if(!"".equals(jsonObject.getString("nextweek"))){
					JSONObject tmpjsonObject_nextweek = new JSONObject(
							jsonObject.getString("nextweek"));
					ImageLoader.getInstance().displayImage(tmpjsonObject_nextweek.getString("pic"), nextweekimg,displayImageOptions);
					nextid = tmpjsonObject_nextweek.getString("car_id");
					nextspecial_car_id = tmpjsonObject_nextweek.getString("special_car_id");
					String nextweek_img =	tmpjsonObject_nextweek.getString("pic");
					nextWeekname.setText(tmpjsonObject_nextweek.getString("name"));
					nextweekbrand.setText(tmpjsonObject_nextweek.getString("band"));
					// The start time is shown exactly as the server sends it; unlike this week, no
					// countdown is started for it.
					nextWeekTime.setText("开始时间:"+tmpjsonObject_nextweek.getString("starttime"));
					findViewById(R.id.xiaqi).setOnClickListener(NewForSaleActivity.this);
					}else {
						findViewById(R.id.next_week_content).setVisibility(View.GONE);
						nextweekimg.setImageDrawable(getResources().getDrawable(R.drawable.no_activity_two));
						findViewById(R.id.xiaqi).setClickable(false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}

		});

	}

	/**
	 * Field initializers run in order at construction, so the builder exists before
	 * displayImageOptions is built from it.
	 */
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	/**
	 * The same icon covers loading, empty URI and failed loads, and images are cached in memory
	 * and on disc.
	 */
	DisplayImageOptions displayImageOptions = builder.cacheInMemory()
			.showImageOnLoading(R.drawable.meitu_icon)
			.showImageForEmptyUri(R.drawable.meitu_icon)
			.showImageOnFail(R.drawable.meitu_icon)
			.cacheInMemory(true).cacheOnDisc(true).build();


	/**
	 * OnNetCallback requires these two methods, but this screen makes its own request and leaves
	 * them empty.
	 */
	@Override
	public void onSuccess(BaseJsonModel model, ConcurrentHashMap<String, String> params) {

	}

	@Override
	public void onFailed(Throwable error, int sendCode, String httpStatusCode, ConcurrentHashMap<String, String> params) {

	}
	/* 毫秒转化时分秒毫秒 */
	public static String formatTime(long ms) {
		// Splits a millisecond count into days, hours, minutes and seconds by repeated division,
		// padding each to two digits.
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		// Example: 90061000 ms gives day 1 (86400000), hour 1 (3600000), minute 1 (60000) and
		// second 1, which becomes "01天01小时01分钟01 秒".
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

		String strDay = day < 10 ? "0" + day : "" + day;
		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
				+ milliSecond;
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : ""
				+ strMilliSecond;

		// Zero days, hours or minutes are left out, but seconds are always kept, so 5000 ms gives
		// "05 秒".
		strDay = "00".equals(strDay) ? "" : strDay + "天";
		strHour = "00".equals(strHour) ? "" : strHour + "小时";
		strMinute = "00".equals(strMinute) ? "" : strMinute + "分钟";
		return strDay + strHour + strMinute + strSecond + " 秒";

	}
	/**
	 * An inner, non-static class, so it can reach thisWeekTime of the activity that created it.
	 */
	class TimeCount extends CountDownTimer {  
	    public TimeCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	    }  
	    @Override  
	    public void onFinish() {//计时完毕时触发  
	    	thisWeekTime.setText("活动已结束");  
	    
	    	
	    }  
	    
	    @Override  
	    public void onTick(long millisUntilFinished){//计时过程显示  
	    	// millisUntilFinished goes down by about 1000 on each call, so the label counts down
	    	// once a second.
	    	thisWeekTime.setText("距离结束:"+formatTime(millisUntilFinished));  
	    	
	    }  
	}  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would otherwise tick on until this week's end.
		if (time != null)
			time.cancel();
	}

	@Override
	public void onClick(View v) {
		// One Intent is filled by whichever branch matches the clicked view's id.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.wangqi:
			i.setClass(NewForSaleActivity.this, NewForSaleListActivity.class);
			startActivity(i);
			break;
		// The detail screen receives this week's car and special-offer ids, and isover follows the
		// sign of ticktime.
		case R.id.zheqi:
			
			System.out.println("id->"+thisid);
			System.out.println("spical_car_id->"+spical_car_id);
			i.setClass(NewForSaleActivity.this, NewForSaleDetailActivity.class);
			i.putExtra("car_id",thisid);
			i.putExtra("special_car_id", spical_car_id );
			if (ticktime < 0) {
				i.putExtra("isover", true);
			}else {
				i.putExtra("isover", false);
			}
			startActivity(i);
			break;
		// Next week's entry always sends isover and isbegin as true, whatever the response
		// contained.
		case R.id.xiaqi:
			System.out.println("id->"+nextid);
			System.out.println("spical_car_id->"+spical_car_id);
			i.setClass(NewForSaleActivity.this, NewForSaleDetailActivity.class);
			i.putExtra("car_id",nextid);
			i.putExtra("special_car_id", nextspecial_car_id );
			i.putExtra("isover", true);
			i.putExtra("isbegin", true);
			startActivity(i);
			break;
			
		default:
			break;
		}
		
	}

	

}
