/*
 * Main hub screen: each button opens its feature screen, the top bar shows the user's city, and an
 * Umeng update check runs on start. When no city is stored, GalnovikLocation looks one up while a
 * progress bar replaces the city text. The located city is only displayed, not stored. Returning
 * from the city chooser with RESULT_OK rereads the stored city into the top bar. The scan result
 * is ignored.
 */
package com.galnovik.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.Zxing.CaptureActivity;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.add.AddressChooseActivity;
import com.galnovik.car.buynow.listguide.BuyNowListGuideActivity;
import com.galnovik.car.show.ShowActivity;
import com.galnovik.chemomeitu.CheMoMeiTuActivity;
import com.galnovik.location.GalnovikLocation;
import com.galnovik.mycenter.MyCenterActivity;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String MAINACTIVITY_ACTION = "com.galnovik.jpush.MAINACTIVITY_ACTION";
    /**
     * The two request codes let onActivityResult tell the scanner result from the city-chooser
     * result.
     */
    private final int REQUEST_CODE_SAO = 0;
    private final int REQUEST_CODE_LOCATION = 1;
    private TextView textView_city;
    private ProgressBar bar_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        findViewById(R.id.buy_now_btn).setOnClickListener(this);
        findViewById(R.id.car_show_btn).setOnClickListener(this);
        // Allows the update check over any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Must run before getLocation, because getLocation uses textView_city and bar_city, which
        // are assigned here.
        viewInit();
        // Locates only when no city is stored, so a chosen city is never overwritten on start.
        if (TextUtils.isEmpty(baseBtApp.accountManager.getUserAdd())) {
            getLocation();
        }
    }

    private void viewInit() {
        findViewById(R.id.car_rengong_btn).setOnClickListener(this);
        findViewById(R.id.car_chemo_btn).setOnClickListener(this);
        findViewById(R.id.car_mycenter_btn).setOnClickListener(this);
        findViewById(R.id.main_top_item_sao_yi_sao).setOnClickListener(this);
        findViewById(R.id.main_top_item_location).setOnClickListener(this);
        findViewById(R.id.main_top_item_more).setOnClickListener(this);

        textView_city = (TextView) findViewById(R.id.main_top_item_city_text);
        textView_city.setVisibility(View.VISIBLE);
        bar_city = (ProgressBar) findViewById(R.id.main_top_item_city_prograss);
        bar_city.setVisibility(View.GONE);
        // Shows the stored city, which is empty when getLocation is about to run.
        textView_city.setText(baseBtApp.accountManager.getUserAdd());
    }

    private void getLocation() {
        textView_city.setVisibility(View.INVISIBLE);
        bar_city.setVisibility(View.VISIBLE);
        GalnovikLocation location = new GalnovikLocation(this);
        location.getCityName(new GalnovikLocation.CityNameListener() {
            @Override
            public void getName(String city) {
                // Strips a trailing "市", so "武汉市" is shown as "武汉", matching how
                // AddressChooseActivity stores cities.
                if (city.endsWith("市"))
                    city = city.substring(0, city.length() - 1);
                textView_city.setText(city);
                textView_city.setVisibility(View.VISIBLE);
                bar_city.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SAO:

                break;

            // AddressChooseActivity saves the choice into the account manager before returning
            // RESULT_OK, so rereading it here shows the new city.
            case REQUEST_CODE_LOCATION:
                if (resultCode == RESULT_OK) {
                    textView_city.setText(baseBtApp.accountManager.getUserAdd());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.buy_now_btn:
                startUpActivity(BuyNowListGuideActivity.class);
                break;
            case R.id.car_show_btn:
                startUpActivity(ShowActivity.class);
                break;
            case R.id.car_mycenter_btn:
                startUpActivity(MyCenterActivity.class);
                break;
            case R.id.car_chemo_btn:
                startUpActivity(CheMoMeiTuActivity.class);
                break;
            case R.id.car_rengong_btn:
                // Places a call to the number that SplashActivity saved from the system
                // parameters.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + baseBtApp.accountManager.getNumber()));
                startActivity(intent);
                break;
            case R.id.main_top_item_sao_yi_sao:
                intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SAO);
                break;
            case R.id.main_top_item_location:
                intent = new Intent();
                intent.setClass(this, AddressChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
                break;
            // The "more" button has a listener but no action.
            case R.id.main_top_item_more:
                break;
        }
    }
}
