package com.galnovik.myorder;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

	@Test
	public void p10_theChosenInvoicePictureIsUploadedAndTiedToTheOrder() throws Exception {
		UploadFapiaoActivity a = Robolectric.buildActivity(UploadFapiaoActivity.class, new Intent().putExtra("id", "5003")).setup().get();
		Button button = a.findViewById(R.id.btn_upload_fapiao_xiangce);
		File chosen = new File(a.getCacheDir(), "fapiao.png");
		Files.write(chosen.toPath(), get(StubServer.img("fapiao", 300, 200)));

		pick(a, button, chosen);
		assertEquals("上传发票", button.getText().toString());
		View delete = a.findViewById(R.id.iamgeButton_upload_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("选择图片", button.getText().toString());
		assertEquals(View.GONE, delete.getVisibility());

		pick(a, button, chosen);
		button.performClick();
		Await.until(a::isFinishing);
		assertEquals("上传发票成功", ShadowToast.getTextOfLatestToast());

		// The order's invoice is the picture as the screen prepared it from the chosen one.
		String bill = new JSONObject(new String(get(StubServer.ROOT + "/api.php/Api/Pay/OrderDetail?userid=1&token=seed-token-1&id=5003"),
				StandardCharsets.UTF_8)).getString("bill");
		byte[] uploaded = get(bill);
		assertTrue(uploaded.length > 0);
		boolean fromChosen = false;
		for (File f : a.getCacheDir().listFiles()) {
			fromChosen |= f.isFile() && Arrays.equals(Files.readAllBytes(f.toPath()), uploaded);
		}
		assertTrue(fromChosen);
	}

	/** The gallery is chosen in the photo sheet and hands back the picture. */
	private static void pick(UploadFapiaoActivity a, Button button, File picture) {
		button.performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.select_image_window_xiangce).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
