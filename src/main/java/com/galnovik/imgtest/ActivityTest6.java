/*
 * Displays a large remote image after setting auto-scale and a 100 by 100 bitmap size on the
 * loader's display config. The title text says the image is loaded into memory at that size with
 * its proportions kept. copyResToSdcard copies a bundled raw image to test.jpg, but nothing in
 * this class calls it.
 */
package com.galnovik.imgtest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoader;
import com.galnovik.toolkit.img.bitmap.core.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ActivityTest6 extends Activity {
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
		textView1.setText("对于一个超大图片，我们以指定大小载入内存,会等比例裁减");
		
		imgload = ImageLoader.create(this);
		ImageLoader.SetDebugLog(true);
		BitmapDisplayConfig config = imgload.getDisplayConfig();//按100*100等比例缩放后载入内存
		// Auto-scale and both dimensions are set on the same config object that is then passed to
		// display, so they apply to this load.
		config.setAutoScale(true);
		config.setBitmapWidth(100);
		config.setBitmapHeight(100);

		// The three-argument display is used so the scaling settings reach this call.
		imgload.display(imageView1, "http://img.baidu.com/img/iknow/r/image/2013-11-10/8df3bc131a7a2412d51d7d58adac5f5e.jpg",
				config);

	}

	/**
	 * The copy runs only when test.jpg is absent, so an existing file is left as it is. Any
	 * exception is swallowed without notice.
	 */
	public void copyResToSdcard() {
		String imgFilePath = IMG_DIR_PATH + "/" + IMG_FILENAME;
		File dir = new File(IMG_DIR_PATH);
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
				// Reads go through an 8192-byte buffer, and only the count actually read is
				// written each pass.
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
