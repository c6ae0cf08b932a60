/*
 * start launches the package's launcher intent and waits for ads to arrive before the first
 * snapshot. It then advances the main looper three seconds and builds the activity that the splash
 * recorded as started. It waits for the first list row's picture before the second snapshot.
 * launch turns a recorded intent into a set-up activity, and snap draws the decor view into a PNG
 * file.
 */
package com.galnovik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (`mvn -B -o test -Dtest=Start`): starts the stub server, launches the manifest's launcher
 * (SplashActivity) as its host does, lets it hand over to NewMainActivity after its 3 s and writes a PNG of
 * each screen shown under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galnovik.car");
		Activity splash = launch(launch);
		// Ads in the account manager show that the stub server answered the splash screen's
		// request.
		Await.until(() -> !BaseBtApp.getInstance().accountManager.getAds().isEmpty());
		snap(splash, "1-" + splash.getClass().getSimpleName());
		// The paused main looper does not advance on its own, so the splash's timed hand-off runs
		// only when moved forward here.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// Robolectric records started activities without creating them, so the next one is built
		// here from the recorded intent.
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		ViewGroup list = (ViewGroup) main.findViewById(R.id.show_list);
		// the first show's row (after the two list headers, not the footer of an empty list) has its picture from the server
		Await.until(() -> list.getChildCount() > 2
				&& list.getChildAt(2).findViewById(R.id.show_item_img) != null
				&& ((ImageView) list.getChildAt(2).findViewById(R.id.show_item_img)).getDrawable() != null);
		snap(main, "2-" + main.getClass().getSimpleName());
	}

	private static Activity launch(Intent intent) throws Exception {
		// setup drives the activity through create, start and resume until it is visible.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void snap(Activity activity, String name) throws Exception {
		// Drains pending main-thread work so layout and posted image sets are in place before
		// drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: wrote " + file.getAbsolutePath());
	}
}
