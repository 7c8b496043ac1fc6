package com.ixtavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.common.uitl.ScreenUtils;
import com.ixtavia.wifi.net.WifiConenction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import ledcontroller.LedController;

/**
 * Shared by the starts and the tests: the LED controller stand-in on loopback with led.host
 * pointed at it, waiting on the main looper, and screenshots under target/.
 */
public final class LampRig {
	private LampRig() {
	}

	public static LedController startLamp() throws Exception {
		System.setProperty("led.host", "127.0.0.1");
		return new LedController(WifiConenction.PORT).start();
	}

	/**
	 * Runs what is due on the main looper, with its clock 50 ms on so that animations move.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * The next frame the lamp prints, running the main looper while background work finishes;
	 * null after five seconds without one.
	 */
	public static String awaitFrame(LedController lamp) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle();
			String frame = lamp.nextFrame(50);
			if (frame != null) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper until condition holds or five seconds pass.
	 */
	public static boolean awaitCondition(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * A finger put down and lifted at fractions x and y of the view's width (inside its padding)
	 * and height.
	 */
	public static void touch(View view, float x, float y) {
		float px = view.getPaddingLeft() + x * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
		float py = y * view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static File saveScreen(Activity activity, String name) throws Exception {
		idle();
		Bitmap bitmap = ScreenUtils.getScreenShotBitmap(activity);
		File file = new File("target", name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
