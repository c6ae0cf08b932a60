/*
 * Built once with its layout and views, then reused. Each showDialog call redraws the code and the
 * use text before showing.
 */
package com.galnovik.myticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Zxing.ZiXintUtil;
import com.galnovik.car.R;
import com.google.zxing.WriterException;

/**
 * Shows a ticket's key as a QR code, two thirds of the screen wide; a tap anywhere closes it.
 */
public class MyTicketDialog extends Dialog {
	/**
	 * Used only to measure the screen width.
	 */
	private Activity activity;
	private ImageView icon;
	private TextView useTime;

	public MyTicketDialog(Context context, Activity activity) {
		super(context, R.style.MyDialogStyle_erweima);
		this.activity = activity;
		setContentView(R.layout.dialog_myerweima_view);
		icon = (ImageView) findViewById(R.id.dialog_myerweima_icon);
		useTime = (TextView) findViewById(R.id.use_time);
		findViewById(R.id.all_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showDialog(String key, String utime) {
		// On a 1080 px wide screen the code is 720 by 720 px.
		int size = activity.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
		try {
			icon.setImageBitmap(new ZiXintUtil().createQRImage(key, size, size));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// A value of the epoch day, or a blank one, means the ticket was not used yet. Any other
		// value is shown after the use-time label.
		useTime.setText("1970-01-01".equals(utime) || "".equals(utime) ? "未使用" : "使用时间：" + utime);
		show();
	}
}
