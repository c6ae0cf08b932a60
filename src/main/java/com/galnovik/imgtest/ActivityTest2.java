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

public class ActivityTest2 extends Activity {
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
		
		copyResToSdcard();
		
		imgload = ImageLoader.create(this);
		ImageLoader.SetDebugLog(true);
		
		String imgFilePath = IMG_DIR_PATH + "/" + IMG_FILENAME;
		imgload.display(imageView1, "file://" +imgFilePath);
		textView1.setText("图片路径:" + imgFilePath);
	}

	/**
	 * The copy runs only when test.jpg is absent, so an existing file of that name is kept as it
	 * is. Any exception is swallowed, and on failure display is pointed at a file that may not
	 * exist.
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
				// The buffer is 8192 bytes per read, and the loop ends as soon as read returns -1
				// at end of stream.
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
