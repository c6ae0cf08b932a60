/*
 * Opens the back camera when the preview surface appears and hands preview frames to a background
 * QR decode, one at a time. The result is posted back to the main thread through handler. The
 * decoding flag is the only state these steps share. It is set before a decode thread starts and
 * cleared only when a decode fails, so once a code is read no more frames are decoded.
 */
package com.galnovik.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;

import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a QR code from the camera preview. A code holding {"type":t,"name":n} or a web address
 * returns RESULT_OK with the extras "type" (0 car details, 1 web page, 2 car show) and "name";
 * any other text is shown in a CaptureDiaog.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/** True while a frame is being decoded or a result is shown, so other frames are skipped. */
	private boolean decoding;
	/**
	 * Created on the main thread, so the runnables posted to it run there, where the dialog and
	 * finish() are used.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.er_wei_ma_layout);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() gives the first back-facing camera; if there is none or opening fails,
			// the catch shows a toast and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			CustomerToast.showToast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is detached before the preview stops and the camera is released, and
			// the field is nulled so a second call does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames that arrive while a decode runs, or after a code was read, are dropped here, so
		// at most one decode thread exists at a time.
		if (decoding) {
			return;
		}
		decoding = true;
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							// A failed decode reopens the gate so the next frame is tried; a
							// success leaves it closed, so later frames cannot replace the dialog
							// or the result.
							decoding = false;
						} else {
							handleResult(text);
						}
					}
				});
			}
		}).start();
	}

	/** The QR text in an NV21 frame (its first width*height bytes are the luminance), or null. */
	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			// Any ReaderException, including no code found in the frame, yields null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void handleResult(String text) {
		Intent intent = new Intent();
		try {
			// Both keys are required: text that is not JSON, or an object missing either key,
			// lands in the catch.
			JSONObject json = new JSONObject(text);
			intent.putExtra("type", json.getInt("type"));
			intent.putExtra("name", json.getString("name"));
		} catch (JSONException e) {
			// Only network addresses become a type 1 result; any other text stays on screen in the
			// dialog, the activity stays open and decoding stays true.
			if (!URLUtil.isNetworkUrl(text)) {
				CaptureDiaog dialog = new CaptureDiaog(this);
				dialog.setTitle(text);
				dialog.show();
				return;
			}
			intent.putExtra("type", 1);
			intent.putExtra("name", text);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
