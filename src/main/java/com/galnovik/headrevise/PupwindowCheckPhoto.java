/*
 * Shows a full-screen popup with three choices: take a photo, pick one from the gallery, or
 * cancel. The constructor inflates the layout and wires the listeners once, and showAtLocation
 * anchors the window at the bottom of the given view. onClick launches the camera or gallery with
 * startActivityForResult on the owning Activity and then dismisses the popup. Results therefore
 * arrive in that Activity's onActivityResult under request code 1132 for the camera or 1133 for
 * the gallery. The camera writes to imageUri. getSaveFileUriPath builds a separate path from
 * imageName that this class never passes to an intent.
 */
package com.galnovik.headrevise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.car.R;

public class PupwindowCheckPhoto implements OnClickListener {

	private View selectView;
	private LinearLayout select_image_window_bg;
	private TextView select_image_window_title;
	private LinearLayout selectImage;
	private LinearLayout selectPhoto;
	private LinearLayout cancel;
	public PopupWindow selectWindow;
	private Activity context;
	private Intent intent;
	/**
	 * Request codes the owning Activity must match in onActivityResult to tell a camera result
	 * from a gallery result.
	 */
	private final int SELECT_IMAGE = 1132;
	private final int SELECT_PHOTO = 1133;
	private String imageName = "";

	/**
	 * The camera is told to write here, so each capture overwrites the same temp.jpg. The field is
	 * public, so a caller can replace it before a click.
	 */
	@SuppressLint("SdCardPath")
	public Uri imageUri = Uri.parse("file:///sdcard/temp.jpg");

	public PupwindowCheckPhoto(Activity context, String imageName) {
		this.context = context;
		this.imageName = imageName;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		selectView = LayoutInflater.from(context).inflate(R.layout.select_image_window, null);
		select_image_window_bg = (LinearLayout) selectView.findViewById(R.id.select_image_window_bg);
		// The backdrop fills the whole screen because the window is MATCH_PARENT both ways, so a
		// tap anywhere outside the option rows closes the popup.
		select_image_window_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		select_image_window_title = (TextView) selectView.findViewById(R.id.select_image_window_title);
		selectImage = (LinearLayout) selectView.findViewById(R.id.select_image_window_paizhao);
		selectPhoto = (LinearLayout) selectView.findViewById(R.id.select_image_window_xiangce);
		cancel = (LinearLayout) selectView.findViewById(R.id.select_image_window_cancel);
		selectImage.setOnClickListener(this);
		selectPhoto.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// 创建一个popupWindow
		selectWindow = new PopupWindow(selectView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置动画样式
		selectWindow.setAnimationStyle(R.style.PopupAnimation);
		// 使其聚焦
		selectWindow.setBackgroundDrawable(new BitmapDrawable());
		// Focusable, together with the background drawable set just above, lets the popup take the
		// back key and close on it.
		selectWindow.setFocusable(true);
		// 不允许在外部点击
		selectWindow.setOutsideTouchable(false);
	}

	public void showAtLocation(View view) {
		// If the window is already visible the call does nothing, so repeated calls are harmless.
		if (selectWindow != null && !selectWindow.isShowing()) {
			selectWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	public void showAtLocation(View view, String title) {
		if (selectWindow != null && !selectWindow.isShowing()) {
			selectWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			// The title changes only when the window was hidden. A call made while it is showing
			// keeps the old title.
			select_image_window_title.setText(title);
		}
	}

	public void dismiss() {
		if (selectWindow != null && selectWindow.isShowing()) {
			selectWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_image_window_paizhao:
			// With EXTRA_OUTPUT set, the camera stores the full-size photo at imageUri rather than
			// returning only a thumbnail in the result data.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			context.startActivityForResult(intent, SELECT_IMAGE);
			dismiss();
			break;
		case R.id.select_image_window_xiangce:
			// The gallery result comes back as a content URI in the result Intent's data, not as a
			// file.
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			context.startActivityForResult(intent, SELECT_PHOTO);
			dismiss();
			break;
		case R.id.select_image_window_cancel:
			dismiss();
			break;
		}
	}

	public Uri getSaveFileUriPath() {
		return Uri.parse(getSaveFilePath(imageName));
	}

	private String getSaveFilePath(String name) {
		return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".jpg";
	}
}
