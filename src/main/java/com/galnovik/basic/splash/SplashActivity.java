/*
 * Shows the splash layout, sends a system-parameter GET request, and after a fixed 3-second delay
 * opens NewMainActivity and finishes. The timer does not wait for the request, so the response may
 * arrive before or after navigation. A response with status 1 copies its fields into the app-wide
 * account manager and flattens its ad list into one string. Any other status, or a network
 * failure, only shows a toast. The pending navigation is posted on the handler so onDestroy can
 * cancel it.
 */
package com.galnovik.basic.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.galnovik.base.BaseActivity;
import com.galnovik.basic.login.AdsModel;
import com.galnovik.basic.login.GetSystemParaModel;
import com.galnovik.car.R;
import com.galnovik.car.newbranch.NewMainActivity;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.net.control.OnNetCallback;
import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SplashActivity extends BaseActivity {

    /**
     * Created on the main thread, so the delayed navigation Runnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        RequestSystemParaData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(SplashActivity.this, NewMainActivity.class);
                startActivity(in);
                SplashActivity.this.finish();

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Back or a recreation during the 3 s must not still open the main screen from this one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void RequestSystemParaData() {
        final BaseNetControl<GetSystemParaModel> mSystemParaControl = new BaseNetControl<GetSystemParaModel>();
        mSystemParaControl.setRequestProperty("System", "GetSystemPara");
        // Uses the stored user city, which may still be empty on first launch.
        mSystemParaControl.putParams("area", baseBtApp.accountManager.getUserAdd());
        mSystemParaControl.doGetRequest(new OnNetCallback() {
            @Override
            public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
                GetSystemParaModel model = (GetSystemParaModel) data;
                // A null model matches neither branch and is ignored silently.
                if (model != null && model.status != 1) {
                    showShortToast(model.info);
                } else if (model != null) {
                    baseBtApp.accountManager.setNumber(model.number);
                    baseBtApp.accountManager.setNsp(model.nsp);
                    baseBtApp.accountManager.setRewardurl(model.rewardurl);

                    baseBtApp.accountManager.setShowtitle(model.showtitle);
                    baseBtApp.accountManager.setShowcontent(model.showcontent);
                    baseBtApp.accountManager.setModelsimg(model.modelsimg);
                    baseBtApp.accountManager.setImgtitle(model.imgtitle);
                    baseBtApp.accountManager.setHotbrands(model.hotbrands);

                    baocunAds(model.ad);

                }

            }

            @Override
            public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
                showErrorNumToast(errorNo, strMsg);
            }
        }, GetSystemParaModel.class);
    }

    /**
     * Joins each ad as "pic~url~type~series_id~title" and separates ads with ";". For example, two
     * ads become "p1~u1~1~s1~t1;p2~u2~2~nodata~nodata". An empty list stores "", and a null list
     * stores nothing.
     */
    private void baocunAds(ArrayList<AdsModel> ad) {
        if (ad != null) {

            String ads = "";
            int size = ad.size();
            for (int i = 0; i < size; i++) {
                AdsModel model = ad.get(i);
                // Empty series_id or title is replaced with "nodata" on the model itself, so every
                // record keeps five non-empty fields.
                if (TextUtils.isEmpty(model.series_id)) {
                    model.series_id = "nodata";
                }
                if (TextUtils.isEmpty(model.title)) {
                    model.title = "nodata";
                }
                ads += model.pic + "~" + model.url + "~" + model.type+"~"+model.series_id+"~"+model.title+ ";";
            }
            // drop the trailing ";" separator
            baseBtApp.accountManager.setAds(ads.isEmpty() ? ads : ads
                    .substring(0, ads.length() - 1));
        }
    }

}
