/*
 * Base fragment for the app's tab screens. onCreate caches a loading dialog, the application
 * instance, the screen size in pixels and the notification manager, and attaches the crash
 * handler, so subclasses can use these fields from onCreate onward. It also offers dp/px
 * conversion, toast and log helpers. It handles a scan result returned under request code 0 by
 * opening a web page, a car details screen or a car show screen, chosen by the returned type.
 */
package com.galnovik.mainfragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.buynow.details.BuyNowDetailsActivity;
import com.galnovik.car.show.details.ShowDetailsActivity;
import com.galnovik.crash.CrashReportHandler;
import com.galnovik.tool.CustomerToast;
import com.galnovik.tool.LoadingDialog;
import com.galnovik.tool.MyWebviewActivity;

public class AllFragment extends Fragment implements OnWindowChanged {
	/** 顶部标题 */
	protected TextView mTopTitle;

	/** 返回按钮 */
	protected ImageButton mGoBack;

	/** 搜索按钮 */
	protected ImageButton mSearch;

	/** 顶部共享按钮 */
	protected Button btn_top_bar_share;

	/** 顶部上传按钮 */
	protected Button btn_top_bar_shangchuan;

	/** 顶部保存按钮 */
	protected Button btn_top_bar_baocun;

	/** 启动Activity用的Intent */
	public Intent mIntent;

	/** 通知 */
	public NotificationManager notiManager;

	/** 该实体类保存了屏幕的分辨率等一系列和屏幕有关的属性值 */
	protected DisplayMetrics displayMetrics;

	/** 当前屏幕的宽 */
	public int screenWidth;

	/** 当前屏幕的高 */
	public int screenHeight;

	/** 自定义的loading窗口 */
	public LoadingDialog loadingDialog;

	/** 应用程序上下文实体 */
	protected BaseBtApp baseBtApp;
	protected final String dataErro = "数据错误";
	protected final String dataLoadFinish = "数据加载完成";
	/**
	 * Tab description for this fragment; it is set from outside and only stored and returned here.
	 */
	private TabhostModel tabhostModel;

	public TabhostModel getTabhostModel() {
		return tabhostModel;
	}

	public void setTabhostModel(TabhostModel tabhostModel) {
		this.tabhostModel = tabhostModel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields need getActivity(), so they are filled here and not in field initializers,
		// where the fragment has no activity yet.
		loadingDialog = new LoadingDialog(getActivity());
		baseBtApp = BaseBtApp.getInstance();

		displayMetrics = new DisplayMetrics();
		// The pixel size of the default display is read once, at creation time; nothing in this
		// class updates screenWidth or screenHeight later.
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		notiManager = (NotificationManager) getActivity().getSystemService(
				Service.NOTIFICATION_SERVICE);
		CrashReportHandler.setIsDebugMode(false);
		CrashReportHandler.attach(getActivity());
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		// For non-negative input this rounds to the nearest pixel: at density 1.5, 11dp gives 16.5
		// + 0.5 = 17.0, so 17 px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param pxValue
	 * @return
	 */
	public int px2dip(float pxValue) {
		// This is the inverse of dip2px with the same rounding: at density 1.5, 25 px gives 16.67
		// + 0.5 = 17.17, truncated to 17 dp.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 切换Activity
	 * 
	 * @param className
	 *            需要跳转的Activity
	 */
	public void startUpActivity(Class<?> className) {
		mIntent = new Intent(getActivity(), className);
		startActivity(mIntent);
	}

	/**
	 * 显示短时间提示
	 * 
	 * @param short_text
	 *            提示内容
	 */
	public void showShortToast(String short_text) {
		// Short toasts go through the app's CustomerToast, while showLongToast uses a plain Toast.
		CustomerToast.showToast(this.getActivity(), short_text);
	}

	/**
	 * 显示短时间提示
	 * 
	 * @param id
	 *            提示内容的字符串资源id
	 */
	public void showShortToast(int id) {
		// The string resource is resolved first; an unknown id makes getString throw
		// Resources.NotFoundException.
		showShortToast(getResources().getString(id));
	}

	/**
	 * 显示长时间提示
	 * 
	 * @param long_text
	 *            提示内容
	 */
	public void showLongToast(String long_text) {
		Toast.makeText(getActivity(), long_text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 打印日志
	 * 
	 * @param pritnInfo
	 */
	public void printLog(String pritnInfo) {
		Log.e("Test", pritnInfo);
	}

	/**
	 * 错误数据提示
	 * 
	 * @param errorNo
	 * @param strMsg
	 */
	protected void showErrorNumToast(int errorNo, String strMsg) {

		String msg = strMsg;
		// Error number 0 replaces strMsg with the network-error text; every other number shows
		// strMsg unchanged, so (404, "x") shows "x".
		switch (errorNo) {

		case 0:
			msg = "网络错误";
			break;
		default:
			break;
		}

		showShortToast(msg);
	}

	/**
	 * Does nothing here. The host activity calls it once, at its first window focus, and only on
	 * HomePageFragment, which can override it.
	 */
	@Override
	public void change() {

	}

	public BaseBtApp getBaseBtApp() {
		return baseBtApp;
	}

	/**
	 * Shared by the tabs' scan, search and gift screens; only a scan result carries the extras read
	 * below.
	 */
	protected final int REQUEST_CODE_SAO = 0x0000;

	public static final int CODE_TYPE_WEB = 1;//网页类型
	public static final int CODE_TYPE_CAR_DETAILS = 0;//车辆详情页
	public static final int CODE_TYPE_CAR_SHOW = 2;//车辆秀
	public static String TAG_CODE_TYPE = "type";
	public static String TAG_CODE_NAME = "name";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_SAO:
				// A cancelled result or a missing Intent is ignored without any message.
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Defaults to -1 when the extra is absent, which matches none of the three
					// types, so a non-empty result with an unknown type opens nothing.
					int type = data.getIntExtra(TAG_CODE_TYPE, -1);
					String content = data.getStringExtra(TAG_CODE_NAME);
					// This check runs before the type check, so an empty scan result gets the
					// toast whatever its type.
					if (TextUtils.isEmpty(content)) {
						showShortToast("获取扫描结果为空");
						return;
					}

					if (type == CODE_TYPE_WEB) {//网页类型
						Intent intent = new Intent();
						intent.setClass(getActivity(), MyWebviewActivity.class);
						// For the web type, the scanned text is passed as the URL to load.
						intent.putExtra("url", content);
						getActivity().startActivity(intent);
					} else if (type == CODE_TYPE_CAR_DETAILS) {//车辆详情页
						Intent intent = new Intent();
						intent.setClass(getActivity(), BuyNowDetailsActivity.class);
						// For car details, the scanned text goes in "title", and typeFrom marks
						// that the screen was opened from a QR code.
						intent.putExtra("title", content);
						intent.putExtra("typeFrom", BuyNowDetailsActivity.TYPE_FROM_QRCODE);
						getActivity().startActivity(intent);
					} else if (type == CODE_TYPE_CAR_SHOW) {//车辆秀
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShowDetailsActivity.class);
						// For a car show, the scanned text is passed as the "id" extra.
						intent.putExtra("id", content);
						getActivity().startActivity(intent);
					}
				}

				break;

			default:
				break;
		}
	}

}
