/*
 * Shows a dialog holding a title text and two buttons, where the submit button copies the title
 * text to the system clipboard. Either button then closes the dialog and also finishes the
 * Activity that owns it. The window is sized to the screen width minus 100 pixels.
 */
package com.galnovik.Zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.car.R;
import com.galnovik.net.control.BaseNetControl;
import com.galnovik.tool.BtUtil;
import com.galnovik.toolkit.json.BaseJsonModel;

public class CaptureDiaog extends Dialog implements OnClickListener {

	private Activity mContext;
	private TextView mTitleText;
	private Button mSubmitBtn, mCancelBtn;
	private BaseNetControl<BaseJsonModel> mStatisticsControl;
	private View mContentView;

	private Intent mIntent;

	public CaptureDiaog(Activity context) {
		super(context, R.style.Translucent_NoTitle);
		this.mContext = context;
		viewInit();
	}

	public CaptureDiaog(Activity context, int theme) {
		super(context, theme);
		this.mContext = context;
		viewInit();
	}

	/**
	 * Inflates the layout and wires both buttons to this listener. Because it runs in both
	 * constructors, the setters below find non-null views.
	 */
	private void viewInit() {
		mContentView = mContext.getLayoutInflater().inflate(R.layout.view_main_bottom_phone, null);
		setContentView(mContentView);

		mTitleText = (TextView) mContentView.findViewById(R.id.text_phone_dialog_title);
		mSubmitBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_submit);
		mCancelBtn = (Button) mContentView.findViewById(R.id.btn_phone_dialog_cancel);

		mSubmitBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mCancelBtn.setText("取消");
		mSubmitBtn.setText("复制");
		Window window = getWindow();
		WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
		// For example, on a 1080-pixel-wide screen the dialog is 980 pixels wide.
		windowlayoutParams.width = BtUtil.GetScreenWidth(mContext) - 100;// 设置宽度
		windowlayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		windowlayoutParams.alpha = 1f;
		window.setAttributes(windowlayoutParams);
	}
	/**
	 * Overrides Dialog's own title so the text goes into the layout's TextView, which is also the
	 * text that gets copied.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	public void setSubmitText(CharSequence title) {
		if (mSubmitBtn != null) {
			mSubmitBtn.setText(title);
		}
	}

	public void setCancelText(CharSequence title) {
		if (mCancelBtn != null) {
			mCancelBtn.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_dialog_submit:{
			// Any exception while copying is swallowed, so the dialog still closes without a
			// toast.
			try {
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mTitleText.getText().toString());
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
			}
		default:
			break;
		}
		// Runs for every click, including the cancel button and any other view id.
		dismiss();
		mContext.finish();
	}

}
