/*
 * Exercises the profile screen: a new avatar through the photo sheet, the crop step and the
 * upload, plus the nickname and sex rows and logout. takeAndCropPhoto plays the device's part by
 * answering the two startActivityForResult calls in order, first the camera or album, then the
 * crop. The picture passes through TEMP, which is written before the flow and deleted after each
 * test so one test's picture never feeds the next.
 */
package com.galnovik.mycenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galnovik.Await;
import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {
	/** Where the crop writes the picture (PupwindowCheckPhoto.imageUri). */
	private static final File TEMP = new File("/sdcard/temp.jpg");
	private MyInformationActivity activity;
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		account = BaseBtApp.getInstance().accountManager;
		account.setUserid(1);
		account.setToken("seed-token-1");
		account.setUsername("demo");
		activity = Robolectric.setupActivity(MyInformationActivity.class);
	}

	@After
	public void tearDown() {
		TEMP.delete();
	}

	/** Picks the camera or the album in the photo sheet, then answers it and the crop as the device would. */
	private void takeAndCropPhoto(int source, Intent result) {
		activity.findViewById(R.id.relativelayout_mypic).performClick();
		// The photo sheet is a PopupWindow, so its buttons are reached through the latest popup
		// Robolectric recorded.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent taken = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(taken, Activity.RESULT_OK, result);
		// The crop is only asked for once the first result has arrived, so this second lookup
		// finds the crop intent.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answers with an empty intent; the uploaded picture is the one in TEMP, as the
		// first test checks.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** With native graphics, as the start runs: the upload decodes the picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadsTheShotAndCroppedAvatarAndSavesIt() throws Exception {
		// TEMP lives under /sdcard, whose folder has to exist before the file can be written.
		TEMP.getParentFile().mkdirs();
		byte[] photo;
		// The picture is fetched from StubServer so its exact bytes can be compared after the
		// upload.
		try (InputStream in = new URL(StubServer.img("avatar", 120, 120)).openStream()) {
			photo = in.readAllBytes();
		}
		// the camera shoots into the sheet's file, and the crop writes its output there too
		Files.write(TEMP.toPath(), photo);
		takeAndCropPhoto(R.id.select_image_window_paizhao, null);
		Await.until(() -> activity.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The saved avatar address must follow the server's upload path, and downloading it must
		// give back exactly the bytes written to TEMP.
		assertTrue(account.getPic().matches("http://www\\.autoshop\\.example/uploads/head_img/\\d+_\\d+_\\d+/[-0-9a-f]+\\.png"));
		try (InputStream in = new URL(account.getPic()).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void failedUploadKeepsTheScreenAndLogoutClearsTheAccount() {
		// With TEMP removed the album pick has no picture behind it, the upload fails with 上传失败,
		// and the screen stays open.
		TEMP.delete();
		takeAndCropPhoto(R.id.select_image_window_xiangce, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Await.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.relativelayout_mynickname).performClick();
		assertEquals(UpdateNicknameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.relativelayout_mysex).performClick();
		assertEquals(UpdateSexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_login_cancel).performClick();
		assertTrue(activity.isFinishing());
		// Logout finishes the screen and sets username and token to empty strings.
		assertEquals("", account.getUsername());
		assertEquals("", account.getToken());
	}
}
