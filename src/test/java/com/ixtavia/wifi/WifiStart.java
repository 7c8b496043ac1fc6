package com.ixtavia.wifi;

import com.ixtavia.LampRig;
import com.ixtavia.wifi.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ledcontroller.LedController;

/**
 * The Wi-Fi controller's start (README): MainTabActivity on Robolectric, talking to the LED
 * controller stand-in on loopback. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiStart {
	@Test
	public void start() throws Exception {
		LedController lamp = LampRig.startLamp();
		try {
			MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			String frame = LampRig.awaitFrame(lamp);
			System.out.println("Wi-Fi start: the lamp received " + frame);
			System.out.println("Wi-Fi start: screen saved to " + LampRig.saveScreen(activity, "wifi-start.png"));
		} finally {
			lamp.close();
		}
	}
}
