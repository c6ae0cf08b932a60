/*
 * Displays a remote image with a listener registered on the loader's display config, and shows a
 * non-cancelable spinner while the image downloads. The spinner appears only when display reports
 * no memory-cache hit. The listener closes it on either completion or failure.
 */
package com.galnovik.imgtest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoadListener;
import com.galnovik.toolkit.img.ImageLoader;
import com.galnovik.toolkit.img.bitmap.core.BitmapDisplayConfig;

public class ActivityTest3 extends Activity {
	ImageLoader imgload;
	ImageView imageView1;
	TextView textView1;
	ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order);
		imageView1 = (ImageView) this.findViewById(R.id.order_item_img);
		textView1 = (TextView) this.findViewById(R.id.order_item_text_title);
		imgload = ImageLoader.create(this);
		ImageLoader.SetDebugLog(true);
		
		// 获取当前配置信息
		BitmapDisplayConfig config = imgload.getDisplayConfig();

		// Progress updates are ignored. Both end states, success and failure, close the dialog, so
		// the spinner never stays up after a finished load.
		ImageLoadListener mlistener = new ImageLoadListener() {

			@Override
			public void LoadProgress(View imageView, String url, int progress) {
			}

			@Override
			public void LoadFailed(View imageView, String url) {
				HideDlg();
			}

			@Override
			public void LoadCompleted(View imageView, Bitmap bitmap, String url) {
				HideDlg();

			}
		};
		// 给当前配置信息注册监听
		config.setListener(mlistener);

		// The same config object that carries the listener is passed here, so the listener applies
		// to this call.
		Boolean isInMemoryCache = imgload.display(imageView1, "http://tb1.bdstatic.com/tb/r/image/2013-11-11/8e29467e2ccf765906c130cd77b63ee9.jpg",
				config);

		//如果不是从内存加载，则弹出下载进度条
		if (!isInMemoryCache)
			ShowDlg();
	}

	private void ShowDlg() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示");
		mpDialog.setMessage("正在下载中");
		mpDialog.setIndeterminate(false);
		// The user cannot dismiss the dialog, so only a LoadCompleted or LoadFailed callback
		// closes it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	private void HideDlg() {
		// The null check covers callbacks that arrive when no dialog was ever created, as on a
		// memory-cache hit.
		if (mpDialog != null)
			mpDialog.dismiss();
	}

}
