/*
 * Tests the shake screen against SpecialServer with a simulated accelerometer. A shake pauses
 * listening, vibrates, draws a coupon and shows it in a dialog; a turned or left screen drops its
 * listener and shows nothing; a second draw on the same day is refused. setUp logs in, registers
 * the accelerometer with the SensorManager, and gives every MediaPlayer source a 1000 ms duration
 * so playback can run under Robolectric. Each shake is followed by three seconds on the main
 * looper, after which the first test finds the vibration ended and listening resumed.
 */
package com.galnovik.car.newbranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.galnovik.Await;
import com.galnovik.car.R;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		SpecialServer.start();
		SpecialServer.login();
		Context app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// MediaInfo(1000, 0) means each source lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** A still phone, then a sharp swing 100 ms later. */
	private void shake() {
		// A reading with only gravity along z, the baseline for the swing.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Sent 100 ms after the first reading, with large x and y values, so the pair registers as
		// a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 20, 9.8f}).build());
	}

	@Test
	public void shakeDrawsACouponKeptForTheUser() throws Exception {
		ShakeActivity activity = Robolectric.setupActivity(ShakeActivity.class);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(activity.mShakeListener));

		shake();
		assertFalse("detection pauses after a shake", shadowOf(sensors).hasListener(activity.mShakeListener));
		assertTrue(shadowOf(vibrator).isVibrating());
		// Three seconds end the vibration and bring the listener back.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(shadowOf(vibrator).isCancelled());
		assertTrue(shadowOf(sensors).hasListener(activity.mShakeListener));

		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's amount is captured and must match a coupon size the server now lists for
		// the user.
		Matcher won = Pattern.compile("恭喜获得购车券(\\d+)元")
				.matcher(((TextView) dialog.findViewById(R.id.text_phone_dialog_title)).getText());
		assertTrue(won.matches());
		String coupons = SpecialServer.get("/api.php/Api/Discount/GetList?userid=1&token=seed-token-1");
		assertTrue(coupons, coupons.contains("\"size\":\"" + won.group(1) + "\""));

		// only the first answer of a visit shows: a second shake sends nothing
		shake();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(coupons, SpecialServer.get("/api.php/Api/Discount/GetList?userid=1&token=seed-token-1"));

		// Confirming the dialog closes the screen.
		dialog.findViewById(R.id.btn_phone_dialog_submit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aScreenTurnedOrLeftMeanwhileNeitherListensOnNorShowsTheAnswer() throws Exception {
		ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
		ShakeActivity turned = controller.get();
		shake();
		// Recreated while the first shake's draw is still pending.
		controller.recreate();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The replaced instance no longer listens, while the new one does.
		assertFalse(shadowOf(sensors).hasListener(turned.mShakeListener));
		ShakeActivity activity = controller.get();
		assertTrue(shadowOf(sensors).hasListener(activity.mShakeListener));

		shake();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Leaving right after the second shake; the one-second wait gives any late answer time to
		// show a dialog.
		activity.shake_activity_back(null);
		long until = System.currentTimeMillis() + 1000;
		Await.until(() -> System.currentTimeMillis() > until);
		// The drawn coupon is still recorded on the server, yet no dialog appeared.
		assertTrue(SpecialServer.get("/api.php/Api/Discount/GetList?userid=1&token=seed-token-1").contains("GC0002"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void oneCouponADay() throws Exception {
		// Today's coupon is taken on the server before the screen opens, so the shake gets the
		// already-shaken message.
		SpecialServer.get("/api.php/Api/Discount/Shake?userid=1&token=seed-token-1");
		Robolectric.setupActivity(ShakeActivity.class);
		shake();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("今天已经摇过了，明天再来吧",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_phone_dialog_title)).getText().toString());
	}
}
