/*
 * Tests invoice upload with native graphics, so the screen decodes and scales real image bytes. A
 * picture fetched from the stub server is written to the cache. It is chosen first through the
 * camera branch and then through the gallery branch of the photo sheet, and the upload is
 * confirmed by reading the order's bill URL back from the server. pick drives the sheet and feeds
 * the answer back into the activity, and get reads any URL to the end. The last check compares the
 * uploaded bytes with the files the screen left in its cache directory.
 */
package com.galnovik.myorder;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galnovik.Await;
import com.galnovik.car.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFapiaoActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
	}

	/** With native graphics, as the start runs: the screen decodes and scales the picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChosenInvoicePictureIsUploadedAndTiedToTheOrder() throws Exception {
		UploadFapiaoActivity a = Robolectric.buildActivity(UploadFapiaoActivity.class, new Intent().putExtra("id", "5003")).setup().get();
		Button button = a.findViewById(R.id.btn_upload_fapiao_xiangce);
		File chosen = new File(a.getCacheDir(), "fapiao.png");
		// StubServer.img gives the URL of a 300 by 200 picture, which get downloads into the cache
		// file.
		Files.write(chosen.toPath(), get(StubServer.img("fapiao", 300, 200)));

		// the camera shoots into the sheet's file
		File shot = new File("/sdcard/temp.jpg");
		// The camera branch answers with no data, so the picture must already exist at the sheet's
		// file path; it is placed there before the answer and deleted afterwards.
		shot.getParentFile().mkdirs();
		Files.copy(chosen.toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		pick(a, button, R.id.select_image_window_paizhao, null);
		shot.delete();
		// After a picture is chosen, the button changes from picking to uploading and the delete
		// button appears; deleting restores both.
		assertEquals("上传发票", button.getText().toString());
		View delete = a.findViewById(R.id.iamgeButton_upload_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("选择图片", button.getText().toString());
		assertEquals(View.GONE, delete.getVisibility());

		// the gallery answers the picture's uri in the media store
		pick(a, button, R.id.select_image_window_xiangce, new Intent().setData(MediaStore.scanFile(a.getContentResolver(), chosen)));
		// This second click uploads the picture. The screen finishes only after the server has
		// answered.
		button.performClick();
		Await.until(a::isFinishing);
		assertEquals("上传发票成功", ShadowToast.getTextOfLatestToast());

		// The order's invoice is the picture as the screen prepared it from the chosen one.
		String bill = new JSONObject(new String(get(StubServer.ROOT + "/api.php/Api/Pay/OrderDetail?userid=1&token=seed-token-1&id=5003"),
				StandardCharsets.UTF_8)).getString("bill");
		// The bill field is a URL, and fetching it returns the stored upload.
		byte[] uploaded = get(bill);
		assertTrue(uploaded.length > 0);
		boolean fromChosen = false;
		// |= keeps the flag true once any cache file matches byte for byte, so the upload can be
		// matched to a file the screen prepared.
		for (File f : a.getCacheDir().listFiles()) {
			fromChosen |= f.isFile() && Arrays.equals(Files.readAllBytes(f.toPath()), uploaded);
		}
		assertTrue(fromChosen);
	}

	/** The camera or the gallery is chosen in the photo sheet and answers. */
	private static void pick(UploadFapiaoActivity a, Button button, int source, Intent result) {
		// The click opens the photo sheet, which the application shadow records as its latest
		// popup window.
		button.performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(source).performClick();
		// The request started from the sheet is answered with RESULT_OK. The camera answers with a
		// null intent, and the gallery answers with the picture's media store URI.
		ShadowActivity.IntentForResult taken = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(taken.intent, Activity.RESULT_OK, result);
	}

	private static byte[] get(String url) throws Exception {
		// try-with-resources closes the stream even if reading fails, and readAllBytes reads to
		// the end of the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
