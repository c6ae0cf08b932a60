/*
 * Main screen that hosts four fragment tabs in a CustomFragmentTabHost, built from parallel title,
 * icon and fragment-class lists. It registers itself in the application's activity list while it
 * is alive and clears the buy-car success flag on create and on restart. A second back press
 * within two seconds exits the whole app. On the first window focus it calls change() on
 * HomePageFragment, which it captures when that fragment attaches.
 */
package com.galnovik.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.crash.CrashReportHandler;
import com.galnovik.mainfragment.check.CheckCarFragment;
import com.galnovik.tool.CustomerToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，通过底部Tab切换各个Fragment
 */
public class FragmentTabhostMainActivity extends FragmentActivity {
	private CustomFragmentTabHost fragment_tabhost;
	private ArrayList<Class<? extends Fragment>> classLists;
	/**
	 * drawables, titles and classLists are matched by index; getList reads indices 0–3, so each
	 * needs four entries in the same order.
	 */
	private int[] drawables = { R.drawable.tab_main_item_bg,
			R.drawable.tab_checkcar_item_bg, R.drawable.tab_order_item_bg,
			R.drawable.tab_center_item_bg };
	private String[] titles = { "主页", "选车", "订单", "我的" };
	public static int menpiaoOrDingJin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the content view is set; it only touches the application's account manager.
		buyCarSuccessResult();
		setContentView(R.layout.activity_fragment_tabhost_main);
		BaseBtApp.getInstance().getActivityList().add(this);
		UmengUpdateAgent.update(this);
		InitView();
		CrashReportHandler.setIsDebugMode(false);
		CrashReportHandler.attach(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
	}

	private void InitView() {
		classLists = new ArrayList<Class<? extends Fragment>>();
		classLists.add(HomePageFragment.class);
		classLists.add(CheckCarFragment.class);
		classLists.add(OrderFragment.class);
		classLists.add(MyCenterFragment.class);

		fragment_tabhost = (CustomFragmentTabHost) findViewById(R.id.fragment_tabhost);
		// setup has to come before any addTab, and the layout rule and height have to be set
		// before addAllTab, which builds the indicator views from them.
		fragment_tabhost.setup(this, getSupportFragmentManager(),
				R.id.tabcontent1);
		fragment_tabhost
				.setLayoutRule(CustomFragmentTabHost.LAYOUT_RULE_UP);
		fragment_tabhost
				.setTabHight(55.0f);
		// 添加所有的Tab
		fragment_tabhost.addAllTab(getList());
	}

	private List<TabhostModel> getList() {
		List<TabhostModel> list = new ArrayList<TabhostModel>();
		for (int i = 0; i < 4; i++) {
			TabhostModel tabhostModel = new TabhostModel();
			tabhostModel.setTitle(titles[i]);
			tabhostModel.setDrawable(drawables[i]);
			// classLists is filled in InitView just before this call; calling getList earlier
			// would hit a null list.
			tabhostModel.setNowClass(classLists.get(i));
			list.add(tabhostModel);
		}
		return list;
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. Presses at 10 000
			// ms and 11 500 ms are 1 500 ms apart and exit, while a second press at 12 500 ms
			// would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CustomerToast.showToast(
						FragmentTabhostMainActivity.this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// 把所有打开的Activity 全部release()掉
				BaseBtApp.getInstance().clearAllActivity();
			}
			// The back press is consumed in both branches, so the default back handling never
			// finishes this activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears OrderFragment's static isConnect flag and removes the activity-list entry added
		// in onCreate.
		OrderFragment.isConnect = false;
		BaseBtApp.getInstance().getActivityList().remove(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		buyCarSuccessResult();
	}

	/**
	 * 购车成功后重置购车成功标记
	 */
	private void buyCarSuccessResult() {
		BaseBtApp baseBtApp = (BaseBtApp) getApplication();
		if (baseBtApp.accountManager.isBuyCarSucess()) {
			baseBtApp.accountManager.setBuyCarSucess(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnWindowChanged changed;
	boolean isFir = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// isFir makes this fire once per activity instance; if HomePageFragment has not attached
		// by then, changed is null and the call is skipped for good.
		if (isFir && hasFocus) {
			isFir = false;
			if (changed != null) {
				changed.change();
			}

		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Only HomePageFragment is kept as the focus listener; if a new instance attaches
			// later, it replaces the earlier one.
			if (fragment instanceof HomePageFragment) {
				changed = (OnWindowChanged) fragment;
			}
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}
}
