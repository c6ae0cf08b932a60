/*
 * Tests the picture viewer opened from a series wall. setUp starts the stub server and resets it;
 * tearDown lets the image loader use the network again. One test logs in, opens the first cell of
 * series 101, praises the picture and pages to the third. It then saves twice: the first save must
 * write a file and the second gives the "图片已经保存" toast. The other test denies downloads and clears
 * both caches, so saving cell 1's picture fails, the loading dialog closes and no file is written.
 */
package com.galnovik.carmeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.seemeitu.HackyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeeCarMeiTuActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		// ImageLoader.getInstance() is shared across tests, so the denial set by the second test
		// is lifted after every test.
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	@Test
	public void seriesViewerPagesPraisesAndSaves() {
		// Logs in as user 1 with the seed token, using the helper from CheMoMeiTuActivityTest,
		// before the praise below.
		login(1, "seed-token-1");
		CarMeiTuActivity wall = Robolectric.buildActivity(CarMeiTuActivity.class, new Intent().putExtra("title", "都市SUV").putExtra("id", "101")).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 4);
		cells.getChildAt(0).findViewById(R.id.img_content_chemo).performClick();
		SeeCarMeiTuActivity a = Robolectric.buildActivity(SeeCarMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		HackyViewPager pager = a.findViewById(R.id.viewpager_SeeMeiTu);
		TextView title = a.findViewById(R.id.btn_see_meitu_title);
		TextView praises = a.findViewById(R.id.btn_see_meitu_dianzan);
		// Cell 0's picture opens at page one of three, with one praise.
		assertEquals("1/3", title.getText().toString());
		assertEquals("1", praises.getText().toString());

		a.findViewById(R.id.imageview_see_meitu_dianzan).performClick();
		// The praise count is awaited as it goes from 1 to 2.
		Await.until(() -> "2".equals(praises.getText().toString()));
		pager.setCurrentItem(2);
		// The title follows the viewpager_indicator string; page index 2 is the third of three,
		// and its praise count is 0.
		assertEquals(a.getString(R.string.viewpager_indicator, 3, 3), title.getText().toString());
		assertEquals("0", praises.getText().toString());

		// DCIM/Camera is the folder where the saved file must appear.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		a.findViewById(R.id.btn_see_meitu_baocun).performClick();
		Await.until(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The third picture must be saved as a non-empty CheMo201_3.png.
		assertTrue(new File(camera, "CheMo201_3.png").length() > 0);
		a.findViewById(R.id.btn_see_meitu_baocun).performClick();
		// A second save of the same picture is refused with the "图片已经保存" toast, asserted without a
		// wait.
		assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anImageThatCannotBeDownloadedIsToldAsNotSaved() {
		// No network for the picture loader, and nothing of the wall's pictures kept from earlier downloads.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		// With both caches cleared and downloads denied, no copy of the picture is left for the
		// save to use.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		CarMeiTuActivity wall = Robolectric.buildActivity(CarMeiTuActivity.class, new Intent().putExtra("title", "都市SUV").putExtra("id", "101")).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 4);
		cells.getChildAt(1).findViewById(R.id.img_content_chemo).performClick();
		SeeCarMeiTuActivity a = Robolectric.buildActivity(SeeCarMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.btn_see_meitu_baocun).performClick();
		Await.until(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed even though the save failed.
		assertFalse(a.loadingDialog.isShowing());
		// CheMo202_1.png, the file of the picture opened from cell 1, must not exist.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/CheMo202_1.png").exists());
	}
}
