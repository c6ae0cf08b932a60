/*
 * Tests the user's photo wall. setUp logs in the seed user, opens MyMeiTuActivity and waits for
 * the staggered grid to fill. An upload starts from the top-bar button, which asks
 * ShowImageActivity for pictures; the test answers with a paths extra of files it wrote into the
 * cache folder, and the activity uploads them one at a time and then lists them as one new entry.
 * photo, paths and get are public static and can be called from other test classes.
 */
package com.galnovik.mymeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.refreshAndLoadMoreWithoutReplyOrNetwork;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bulletnoid.android.widget.StaggeredGridView.STGVImageView;
import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.myphoto.album.ShowImageActivity;
import com.galnovik.seemeitu.SeeMeiTuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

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
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyMeiTuActivityTest {
	private MyMeiTuActivity a;
	private ViewGroup cells;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
		login(1, "seed-token-1");
		a = Robolectric.buildActivity(MyMeiTuActivity.class).setup().get();
		// The grid's cell views are children of the refreshable view's first child, not of the
		// view itself.
		cells = (ViewGroup) ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		// The grid starts with two child views; later tests count growth from here.
		Await.until(() -> cells.getChildCount() == 2);
	}

	@Test
	public void myPhotosShowTheirReviewStateAndOpenTheViewer() {
		// The first seed entry shows no item_shenghe_icon.
		assertEquals(View.GONE, cells.getChildAt(0).findViewById(R.id.item_shenghe_icon).getVisibility());
		cells.getChildAt(0).findViewById(R.id.img_content).performClick();
		assertEquals(SeeMeiTuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the viewer hands the photos over through SeeMeiTuTemp, whose first item is
		// 301_1.
		assertEquals("301_1", SeeMeiTuTemp.getArrayList().get(0).img_id);
	}

	/** With native graphics, as the start runs: the upload decodes each picture's size. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotosAreUploadedOneByOneThenListedAsPending() throws Exception {
		a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ShowImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Nothing has been uploaded in this session yet, so upLoadedNum is 0.
		assertEquals(0, pick.intent.getIntExtra("upLoadedNum", -1));

		File first = photo(a, "first", 120, 90), second = photo(a, "second", 80, 100);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, paths(first, second));
		// The loading dialog stays up while the uploads run and is gone after the last one.
		assertTrue(a.loadingDialog.isShowing());
		// Both pictures form a single new entry, so the grid grows from two child views to three.
		Await.until(() -> cells.getChildCount() == 3);
		assertTrue(ShadowToast.showedToast("上传成功"));
		assertFalse(a.loadingDialog.isShowing());

		View cell = cells.getChildAt(0);
		View pending = cell.findViewById(R.id.item_shenghe_icon);
		// Layout runs on the main looper; idling it gives the icon a size before that is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pending.isShown() && pending.getWidth() > 0 && pending.getHeight() > 0);
		STGVImageView thumb = cell.findViewById(R.id.img_content);
		// The thumbnail takes the first picture's size, 120 by 90.
		assertEquals(120, thumb.mWidth);
		assertEquals(90, thumb.mHeight);
		MyMeiTuSonModel entry = ((WarterFallAdapter) a.warterFallAdapter).getItem(0);
		assertEquals(2, entry.detail.size());
		// The entry's thumb is the first picture, and its details hold both pictures in the order
		// they were picked.
		assertArrayEquals(Files.readAllBytes(first.toPath()), get(entry.thumb));
		assertArrayEquals(Files.readAllBytes(second.toPath()), get(entry.detail.get(1).getPic()));
	}

	@Test
	public void aFailedUploadIsToldAndTheOthersAreStillUploadedAndListed() throws Exception {
		a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The missing file sits between two good ones: it fails alone, with 上传失败, and the other
		// two still form one entry with two details.
		File ok = photo(a, "ok", 60, 60), missing = new File(a.getCacheDir(), "gone.png"), next = photo(a, "next", 60, 60);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, paths(ok, missing, next));
		Await.until(() -> cells.getChildCount() == 3);
		assertTrue(ShadowToast.showedToast("上传失败"));
		assertFalse(a.loadingDialog.isShowing());
		MyMeiTuSonModel entry = a.warterFallAdapter.getItem(0);
		assertEquals(2, entry.detail.size());
		assertArrayEquals(Files.readAllBytes(ok.toPath()), get(entry.detail.get(0).getPic()));
		assertArrayEquals(Files.readAllBytes(next.toPath()), get(entry.detail.get(1).getPic()));
	}

	@Test
	public void aRefreshOrALoadMoreWithoutReplyOrNetworkNeitherWipesNorSkipsAPage() throws Exception {
		// Ten more uploads, one at a time: eleven photos, two pages.
		for (int i = 1; i <= 10; i++) {
			a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, paths(photo(a, "p" + i, 60, 80)));
			String newest = String.valueOf(1000 + i);
			// New ids count up from 1001, so waiting for 1000 + i at the top makes sure each
			// upload is listed before the next begins.
			Await.until(() -> newest.equals(a.warterFallAdapter.getItem(0).img_id));
		}
		PullToRefreshStaggeredGridView ptr = a.findViewById(R.id.ptrstgv_mymeitu);
		View noNetwork = a.findViewById(R.id.loading_empty_prompt_linear);
		// A page holds 10, so the eleventh photo is not loaded yet.
		assertEquals(10, a.warterFallAdapter.getCount());

		// Pulled down while page 2 is still out, refreshed and loaded more without network: page 1, then page 2.
		refreshAndLoadMoreWithoutReplyOrNetwork(ptr, noNetwork, () -> assertEquals(10, a.warterFallAdapter.getCount()));
		assertEquals(11, a.warterFallAdapter.getCount());
		// The eleventh item, 301, comes only with page 2.
		assertEquals("301", a.warterFallAdapter.getItem(10).img_id);
	}

	/** A picture in the app's cache folder, as the album hands its path over. */
	public static File photo(Context c, String name, int w, int h) throws Exception {
		File f = new File(c.getCacheDir(), name + ".png");
		Files.write(f.toPath(), get(StubServer.img(name, w, h)));
		return f;
	}

	public static Intent paths(File... files) {
		ArrayList<String> paths = new ArrayList<>();
		for (File f : files) {
			paths.add(f.getPath());
		}
		// The helper answers the picker as the activity reads it: a paths string list in pick
		// order.
		return new Intent().putStringArrayListExtra("paths", paths);
	}

	public static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
