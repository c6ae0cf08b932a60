/*
 * Sets a loading drawable and a failure drawable on ImageLoader, then displays a remote avatar
 * image; the title explains that both images can be configured. Both drawables are configured
 * before display is called, so they are in place for that call. copyResToSdcard copies a bundled
 * raw image to test.jpg, but nothing in this class calls it.
 */
package com.galnovik.imgtest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ActivityTest5 extends Activity {
	ImageLoader imgload;
	ImageView imageView1;
	TextView textView1;

	private final String IMG_FILENAME = "test.jpg";
	private final String IMG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_order);
		imageView1 = (ImageView) this.findViewById(R.id.order_item_img);
		
		textView1 = (TextView) this.findViewById(R.id.order_item_text_title);
		textView1.setText("可以设置加载中的图片，以及加载失败的图片");
		imgload = ImageLoader.create(this);
		// The loading image is set before display, so it is in place when the load begins.
		imgload.configLoadingImage(R.drawable.a_li_pay_log);
		imgload.configLoadfailImage(R.drawable.a_c_log);
		ImageLoader.SetDebugLog(true);
		
		imgload.display(imageView1, "http://avatar.csdn.net/0/7/A/demo_user.jpg");
	}

	/**
	 * The copy runs only when test.jpg is absent. Any exception is swallowed and leaves the method
	 * silently.
	 */
	public void copyResToSdcard() {
		String imgFilePath = IMG_DIR_PATH + "/" + IMG_FILENAME;
		File dir = new File(IMG_DIR_PATH);
		// mkdir creates only the last path component, which is enough here because the path is the
		// storage root itself.
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		try {
			File f = new File(imgFilePath);
			if (!f.exists()) {
				InputStream is = getResources().openRawResource(R.raw.test_1);
				FileOutputStream fos = new FileOutputStream(imgFilePath);
				byte[] buffer = new byte[8192];
				int count = 0;
				// The loop copies 8192-byte chunks until read returns -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (Exception ignore) {
		}

	}

}
