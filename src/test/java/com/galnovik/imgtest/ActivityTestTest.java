/*
 * Checks the image loader's demo screens ActivityTest1 to ActivityTest6 through the stub server.
 * They cover loading from the network and then from the memory cache, and loading a local file.
 * They also cover a progress dialog closed by the load listener, saving the cached picture,
 * placeholders replaced by the download, and decoding down to a bounded size. The loader's static
 * LRU memory cache outlives activities, so setUp empties it by reflection, and the save test
 * empties it again to reach the not-downloaded case.
 */
package com.galnovik.imgtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;
import com.galnovik.toolkit.img.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTestTest {

	@Before
	public void setUp() {
		StubServer.start();
		// Without this, a picture cached by an earlier test would make the first screen report a
		// load from memory.
		evictAll();
	}

	/**
	 * memoryCache is a static field of ImageLoader, reached by reflection and emptied in place.
	 */
	private static void evictAll() {
		((LruCache<?, ?>) ReflectionHelpers.getStaticField(ImageLoader.class, "memoryCache")).evictAll();
	}

	private static Bitmap bitmap(ImageView view) {
		Drawable d = view.getDrawable();
		// Gives null until a BitmapDrawable is set, so callers can wait on it. Any other drawable,
		// or none, also gives null.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static Bitmap loaded(Activity activity, int imageId) {
		ImageView image = (ImageView) activity.findViewById(imageId);
		Await.until(() -> bitmap(image) != null);
		return bitmap(image);
	}

	private static String text(Activity activity) {
		return ((TextView) activity.findViewById(R.id.order_item_text_title)).getText().toString();
	}

	@Test
	public void loadsFromNetworkThenFromMemory() {
		Activity first = Robolectric.buildActivity(ActivityTest1.class).setup().get();
		assertEquals("现在是从网络中加载的", text(first));
		Bitmap bitmap = loaded(first, R.id.order_item_img);
		// Both sides are checked, so the served picture was decoded at full size with no scaling.
		assertEquals(120, bitmap.getWidth());
		assertEquals(90, bitmap.getHeight());

		Activity second = Robolectric.buildActivity(ActivityTest1.class).setup().get();
		// The second screen's label must report a memory load, and its bitmap must equal the first
		// one.
		assertEquals("现在是从内存中加载的", text(second));
		assertEquals(bitmap, bitmap(second.findViewById(R.id.order_item_img)));
	}

	@Test
	public void fileListenerSaveAndBoundedSize() {
		// A local file: the raw test picture copied to external storage.
		Activity file = Robolectric.buildActivity(ActivityTest2.class).setup().get();
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.jpg";
		assertEquals("图片路径:" + path, text(file));
		Bitmap raw = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.raw.test_1);
		// Comparing with the raw resource decoded directly shows the file load was not scaled.
		assertEquals(raw.getWidth(), loaded(file, R.id.order_item_img).getWidth());

		// The download dialog closes when the listener hears the load complete.
		Robolectric.buildActivity(ActivityTest3.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		Await.until(() -> !dialog.isShowing());

		// Saving reads the cached download back; once the cache lets it go there is nothing to save.
		Activity save = Robolectric.buildActivity(ActivityTest4.class).setup().get();
		// Waiting for the picture in the save screen's image view makes sure the download is in
		// the memory cache before saving.
		loaded(save, R.id.btn_top_bar_goback);
		// The file is deleted first, so the length check after saving proves this save wrote it.
		assertTrue(new File(path).delete());
		save.findViewById(R.id.put_verfication).performClick();
		assertEquals("保存成功:" + path, ShadowToast.getTextOfLatestToast());
		assertTrue(new File(path).length() > 0);
		// A folder in the picture's place can't be written: the save says it failed.
		assertTrue(new File(path).delete() && new File(path).mkdir());
		save.findViewById(R.id.put_verfication).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存失败"));
		assertTrue(new File(path).delete());
		// With the cache emptied, the save finds no picture and reports that nothing has been
		// downloaded.
		evictAll();
		save.findViewById(R.id.put_verfication).performClick();
		assertEquals("还没下载图片", ShadowToast.getTextOfLatestToast());

		// With loading and failure pictures configured, the download still replaces them.
		Activity avatar = Robolectric.buildActivity(ActivityTest5.class).setup().get();
		// The wait is on width 100 rather than on any bitmap, since the configured loading picture
		// may show first.
		Await.until(() -> loaded(avatar, R.id.order_item_img).getWidth() == 100);

		// A 1000x500 picture decoded to fit 100x100.
		Bitmap bounded = loaded(Robolectric.buildActivity(ActivityTest6.class).setup().get(), R.id.order_item_img);
		// A 1000x500 picture fitted into 100x100 keeps its 2:1 ratio, giving 100x50. The shown
		// bitmap must also still be usable, not recycled.
		assertEquals(100, bounded.getWidth());
		assertEquals(50, bounded.getHeight());
		assertFalse(bounded.isRecycled());
	}
}
