/*
 * Displays a remote image. On a button tap it reads that bitmap back from the loader's cache and
 * saves it as a JPEG named test.jpg in external storage, reporting the result in a toast. A tap
 * before the image has reached the cache only shows a "not downloaded yet" toast. The target views
 * come from the password-recovery layout.
 */
package com.galnovik.imgtest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityTest4 extends Activity {
	ImageLoader imgload;
	ImageView imageView1;
	TextView textView1;
	Button button1;
	private final String IMG_FILENAME = "test.jpg";
	private final String IMG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpw);
		imageView1 = (ImageView) this.findViewById(R.id.btn_top_bar_goback);
		textView1 = (TextView) this.findViewById(R.id.textView_one_step);
		imgload = ImageLoader.create(this);
		ImageLoader.SetDebugLog(true);
		imgload.display(imageView1, "http://tb1.bdstatic.com/tb/cms/lishu11115.jpg");

		Button button1 = (Button) this.findViewById(R.id.put_verfication);
		button1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same URL string passed to display above. A null result means no
				// bitmap is cached for it yet, which leads to the first branch.
				Bitmap bmp = imgload.getBitmapFromCache("http://tb1.bdstatic.com/tb/cms/lishu11115.jpg");// 获取缓存中的bitmap

				String imgFilePath = IMG_DIR_PATH + "/" + IMG_FILENAME;
				if (bmp == null) 
				{
					Toast.makeText(ActivityTest4.this, "还没下载图片", Toast.LENGTH_LONG).show();
				}
				else {
					try {
						// saveMyBitmap's IOException lands in the catch below, which shows its
						// text in a failure toast.
						saveMyBitmap(bmp, imgFilePath);
						Toast.makeText(ActivityTest4.this, "保存成功:" + imgFilePath, Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						Toast.makeText(ActivityTest4.this, "保存失败" + e.toString(), Toast.LENGTH_LONG).show();
					}
				}

			}
		});

	}

	/**
	 * An IOException from createNewFile or from opening the file reaches the caller's toast. Stream
	 * errors after that are only printed. FileOutputStream truncates any existing file, so a
	 * repeated save overwrites it.
	 */
	public void saveMyBitmap(Bitmap bmp, String filepath) throws IOException {
		File f = new File(filepath);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The error is logged and then rethrown so the caller's toast still reports the
			// failure.
			throw e;
		}
		// Writes JPEG at quality 95 on a 0–100 scale, whatever format the cached image first came
		// in.
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
