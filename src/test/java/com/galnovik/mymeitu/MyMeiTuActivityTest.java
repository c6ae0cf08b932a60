package com.galnovik.mymeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.util.Arrays;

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
		cells = (ViewGroup) ((PullToRefreshStaggeredGridView) a.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 2);
	}

	@Test
	public void p3_myPhotosShowTheirReviewStateAndOpenTheViewer() {
		assertEquals(View.GONE, cells.getChildAt(0).findViewById(R.id.item_shenghe_icon).getVisibility());
		cells.getChildAt(0).findViewById(R.id.img_content).performClick();
		assertEquals(SeeMeiTuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("301_1", SeeMeiTuTemp.getArrayList().get(0).img_id);
	}

	/** With native graphics, as the start runs: the upload decodes each picture's size. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void p4_pickedPhotosAreUploadedOneByOneThenListedAsPending() throws Exception {
		a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ShowImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(0, pick.intent.getIntExtra("upLoadedNum", -1));

		File first = photo("first", 120, 90), second = photo("second", 80, 100);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, paths(first, second));
		assertTrue(a.loadingDialog.isShowing());
		Await.until(() -> cells.getChildCount() == 3);
		assertTrue(ShadowToast.showedToast("上传成功"));
		assertFalse(a.loadingDialog.isShowing());

		View cell = cells.getChildAt(0);
		View pending = cell.findViewById(R.id.item_shenghe_icon);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pending.isShown() && pending.getWidth() > 0 && pending.getHeight() > 0);
		STGVImageView thumb = cell.findViewById(R.id.img_content);
		assertEquals(120, thumb.mWidth);
		assertEquals(90, thumb.mHeight);
		MyMeiTuSonModel entry = ((WarterFallAdapter) a.warterFallAdapter).getItem(0);
		assertEquals(2, entry.detail.size());
		assertArrayEquals(Files.readAllBytes(first.toPath()), get(entry.thumb));
		assertArrayEquals(Files.readAllBytes(second.toPath()), get(entry.detail.get(1).getPic()));
	}

	@Test
	public void aFailedUploadStopsTheSequenceAndNothingIsSubmitted() throws Exception {
		a.findViewById(R.id.btn_top_bar_shangchuan).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File missing = new File(a.getCacheDir(), "gone.png");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, paths(photo("ok", 60, 60), missing, photo("never", 60, 60)));
		Await.until(() -> !a.loadingDialog.isShowing());
		assertEquals(Arrays.asList(missing.getPath(), new File(a.getCacheDir(), "never.png").getPath()), a.imageinfos);

		// The list is reloaded from the server: still only the seeded photo.
		MyMeiTuActivity again = Robolectric.buildActivity(MyMeiTuActivity.class).setup().get();
		ViewGroup list = (ViewGroup) ((PullToRefreshStaggeredGridView) again.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> ((WarterFallAdapter) again.warterFallAdapter).getCount() == 1);
		assertEquals("301", again.warterFallAdapter.getItem(0).img_id);
		assertEquals(2, list.getChildCount());
	}

	private File photo(String name, int w, int h) throws Exception {
		File f = new File(a.getCacheDir(), name + ".png");
		Files.write(f.toPath(), get(StubServer.img(name, w, h)));
		return f;
	}

	private static Intent paths(File... files) {
		ArrayList<String> paths = new ArrayList<>();
		for (File f : files) {
			paths.add(f.getPath());
		}
		return new Intent().putStringArrayListExtra("paths", paths);
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
