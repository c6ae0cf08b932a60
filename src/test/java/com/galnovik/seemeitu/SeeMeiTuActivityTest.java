/*
 * Exercises the photo viewer SeeMeiTuActivity as opened from a cell on the CheMoMeiTuActivity
 * wall, with the StubServer behind both screens. Each test builds the wall, waits until 11 cells
 * are built, taps a cell's picture and builds the viewer from the intent that the wall started.
 * The first test pages, saves to DCIM/Camera, opens the comments and praises, then destroys the
 * viewer to check that the wall cell shows the new count. The second test hands AsyncTask a
 * PausedExecutorService so it decides when each save runs, and the third closes the viewer with a
 * tap on the photo. tearDown turns network downloads back on for the ImageLoader singleton, which
 * the second test switches off.
 */
package com.galnovik.seemeitu;

import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.login;
import static com.galnovik.chemomeitu.CheMoMeiTuActivityTest.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.chemomeitu.CheMoMeiTuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeeMeiTuActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	@Test
	public void pagesSavesPraisesAndHandsTheCountsBackToTheWall() {
		// Only this test praises, and it signs in first; the other tests open the viewer without a
		// login.
		login(1, "seed-token-1");
		CheMoMeiTuActivity wall = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		// The staggered grid keeps its cells in its first child, so that child's count is the
		// number of cells built.
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);
		View row = cells.getChildAt(0);
		row.findViewById(R.id.img_content_chemo).performClick();
		// The intent that the cell tap started is fed back in, so the viewer gets the same extras
		// that the wall passed.
		ActivityController<SeeMeiTuActivity> viewer = Robolectric.buildActivity(SeeMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
		SeeMeiTuActivity a = viewer.get();
		TextView title = a.findViewById(R.id.btn_see_meitu_title);
		TextView praises = a.findViewById(R.id.btn_see_meitu_dianzan);
		HackyViewPager pager = a.findViewById(R.id.viewpager_SeeMeiTu);
		// The title reads position over total, counted from 1; the tapped cell holds 3 pictures.
		assertEquals("1/3", title.getText().toString());
		View page = pager.getChildAt(0);
		// The page's spinner turning GONE marks the picture as loaded, and the absence of any
		// toast shows that the load did not fail.
		Await.until(() -> page.findViewById(R.id.loading_SeeMeiTu).getVisibility() == View.GONE);
		assertEquals(0, ShadowToast.shownToastCount());

		pager.setCurrentItem(1);
		// At index 1 the title is the viewpager_indicator string filled with 2 and 3, that is,
		// index plus one over the count.
		assertEquals(a.getString(R.string.viewpager_indicator, 2, 3), title.getText().toString());
		assertEquals("0", praises.getText().toString());

		tapShown(a.findViewById(R.id.btn_see_meitu_baocun));
		// The file name carries the page number, 2 for index 1; the next test saves page 3 as
		// CheMo101_3.png the same way.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/CheMo101_2.png");
		Await.until(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
		// A second save of the same page is refused at once: the toast is checked without any
		// wait.
		a.findViewById(R.id.btn_see_meitu_baocun).performClick();
		assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());

		tapShown(a.findViewById(R.id.imageview_see_meitu_pinglun));
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(SeeMeiTuPingLunActivity.class.getName(), comments.getComponent().getClassName());
		// The comment screen gets index 1, the page on show, not the page first tapped on the
		// wall.
		assertEquals(1, comments.getIntExtra("index", -1));

		pager.setCurrentItem(0);
		ImageButton praise = a.findViewById(R.id.imageview_see_meitu_dianzan);
		praise.performClick();
		// Waits for the praise reply to reach the count label of page 0.
		Await.until(() -> "2".equals(praises.getText().toString()));
		assertEquals(R.drawable.dianzan_p, shadowOf(praise.getDrawable()).getCreatedFromResId());
		// The wall row is read only after the viewer is destroyed; by then it shows the praise
		// count of 2 and the pressed icon.
		viewer.pause().stop().destroy();
		assertEquals("2", ((TextView) row.findViewById(R.id.btn_see_meitu_chemo_dianzan)).getText().toString());
		assertEquals(R.drawable.dianzan_p, shadowOf(((ImageView) row.findViewById(R.id.imageview_see_meitu_chemo_dianzan)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSaveWritesTheTappedPageAndTellsWhenNothingWasSaved() throws Exception {
		CheMoMeiTuActivity wall = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);
		cells.getChildAt(0).findViewById(R.id.img_content_chemo).performClick();
		SeeMeiTuActivity a = Robolectric.buildActivity(SeeMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		HackyViewPager pager = a.findViewById(R.id.viewpager_SeeMeiTu);
		// From here on, AsyncTasks queue on this executor and run only when runAll is called, so
		// each step chooses when a save happens.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

		// Storage that can't be written (a file stands where the Camera folder goes).
		camera.getParentFile().mkdirs();
		// createNewFile must return true, which proves nothing stood at that path before and that
		// a plain file now blocks the folder.
		assertTrue(camera.createNewFile());
		save(a, background, "图片保存失败");
		// Removed so that the saves below can create the Camera folder.
		assertTrue(camera.delete());

		// Swiped on before the file is written: the file is still the tapped page's, and that next page saves too.
		pager.setCurrentItem(1);
		a.findViewById(R.id.btn_see_meitu_baocun).performClick();
		pager.setCurrentItem(2);
		// null because no new tap is made: the save queued at index 1 runs now, while index 2 is
		// shown, and must still write page 2's file.
		save(null, background, "图片保存成功");
		assertTrue(new File(camera, "CheMo101_2.png").length() > 0);
		save(a, background, "图片保存成功");
		assertTrue(new File(camera, "CheMo101_3.png").length() > 0);

		// A picture that can't be downloaded (no network for the picture loader, nothing kept from the wall's
		// downloads) is told, not saved.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// Cell 4 opens another set, so its file CheMo105_1.png cannot be confused with the earlier
		// saves.
		cells.getChildAt(4).findViewById(R.id.img_content_chemo).performClick();
		SeeMeiTuActivity b = Robolectric.buildActivity(SeeMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		save(b, background, "图片保存失败");
		assertFalse(new File(camera, "CheMo105_1.png").exists());
	}

	/** Taps save on the viewer (unless null), lets the save run and waits for its toast. */
	private static void save(SeeMeiTuActivity viewer, PausedExecutorService background, String told) {
		if (viewer != null) {
			viewer.findViewById(R.id.btn_see_meitu_baocun).performClick();
		}
		// Cleared after the tap but before the save runs, so a toast left by an earlier save
		// cannot satisfy the wait.
		ShadowToast.reset();
		// Runs the queued save, together with anything else that is waiting on the paused
		// executor.
		background.runAll();
		Await.until(() -> told.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTapOnThePhotoClosesTheViewer() {
		CheMoMeiTuActivity wall = Robolectric.buildActivity(CheMoMeiTuActivity.class).setup().get();
		ViewGroup cells = (ViewGroup) ((PullToRefreshStaggeredGridView) wall.findViewById(R.id.ptrstgv_mymeitu)).getRefreshableView().getChildAt(0);
		Await.until(() -> cells.getChildCount() == 11);
		cells.getChildAt(1).findViewById(R.id.img_content_chemo).performClick();
		SeeMeiTuActivity a = Robolectric.buildActivity(SeeMeiTuActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		View page = ((ViewGroup) a.findViewById(R.id.viewpager_SeeMeiTu)).getChildAt(0);
		Await.until(() -> page.findViewById(R.id.loading_SeeMeiTu).getVisibility() == View.GONE);
		View photo = page.findViewById(R.id.imageview_SeeMeiTu);
		// A down and an up 50 ms apart, both at the centre of the photo, make a single tap.
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
		// Advances the main looper one second so that any delayed handling of the tap runs before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.isFinishing());
	}
}
