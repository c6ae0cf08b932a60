/*
 * start builds the scanner and calls its preview surface callbacks, and frame feeds the shadow
 * camera one white NV21 preview frame, optionally with a drawn QR code. The tests expect a JSON
 * code to return its type and name, and a web address to return type 1. An empty frame should keep
 * scanning, and other text should open a dialog whose button copies the text and cancels.
 */
package com.galnovik.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Starts the scanner and lets its preview surface appear, which opens the camera. */
	private static CaptureActivity start() {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Calling every registered surfaceCreated callback makes the activity act as if its
		// preview surface had appeared.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(activity.findViewById(R.id.preview_view)))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	/** The camera hands the activity an NV21 frame of its preview size, showing text as a QR code (or nothing). */
	private static void frame(CaptureActivity activity, String text) throws Exception {
		// Reads the activity's private camera field; the test fails here if preview has not
		// started.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full luminance plane plus half as much chroma, e.g. 640x480 gives 307200 +
		// 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y))
						data[(y + 40) * size.width + x + 40] = 0;
		}
		shadowOf(camera).invokePreviewCallback(data);
	}

	@Test
	public void scannedCodeReturnsTypeAndName() throws Exception {
		CaptureActivity activity = start();
		frame(activity, "{\"type\":2,\"name\":\"12\"}");
		// Await drains the looper until the decoded result finishes the activity.
		Await.until(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(2, result.getIntExtra("type", -1));
		assertEquals("12", result.getStringExtra("name"));
	}

	@Test
	public void webAddressEmptyFrameAndPlainText() throws Exception {
		CaptureActivity web = start();
		frame(web, "http://www.autoshop.example/api.php/Api/System/content");
		Await.until(web::isFinishing);
		assertEquals(1, shadowOf(web).getResultIntent().getIntExtra("type", -1));
		assertEquals("http://www.autoshop.example/api.php/Api/System/content", shadowOf(web).getResultIntent().getStringExtra("name"));

		CaptureActivity activity = start();
		frame(activity, null);
		// The decoding flag clears once the empty frame has been handled, and the scanner must
		// still be open afterwards.
		Await.until(() -> !(Boolean) ReflectionHelpers.getField(activity, "decoding"));
		assertFalse(activity.isFinishing());
		frame(activity, "TICKET-20150301-7");
		// Text that is neither JSON nor a web address is expected to open a CaptureDiaog instead
		// of returning a result.
		Await.until(() -> ShadowDialog.getLatestDialog() instanceof CaptureDiaog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("TICKET-20150301-7", ((TextView) dialog.findViewById(R.id.text_phone_dialog_title)).getText().toString());
		// The submit button is expected to copy the text to the clipboard and finish with
		// RESULT_CANCELED.
		dialog.findViewById(R.id.btn_phone_dialog_submit).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("TICKET-20150301-7", clipboard.getText().toString());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
