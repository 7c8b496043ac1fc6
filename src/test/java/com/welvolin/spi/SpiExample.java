/*
 * Runs the SPI library end to end and prints results instead of asserting them. It connects
 * NetConnect's shared instance to an in-process LedController and sends four commands, printing
 * the frames that arrive. It then shows a NetDialog and clicks retry so the listener prints what
 * it reports.
 */
package com.welvolin.spi;

import android.app.Activity;

import com.ixtavia.LampRig;
import com.welvolin.spi.dialog.DialogCallBackListener;
import com.welvolin.spi.dialog.NetDialog;
import com.welvolin.spi.net.NetConnect;
import com.welvolin.spi.net.NetExceptionInterface;
import com.welvolin.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ledcontroller.LedController;

/**
 * The README's example of the SPI library: NetConnect drives the LED controller stand-in, and
 * NetDialog reports the button pressed. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class SpiExample {
	@Test
	public void example() throws Exception {
		LedController lamp = LampRig.startLamp();
		try {
			NetConnect netConnect = NetConnect.getInstance();
			// The callback is set before connect, so a failed connect or command is printed
			// instead of passing silently.
			netConnect.setExceptionCallBack(new NetExceptionInterface() {
				@Override
				public void onException(Exception e) {
					System.out.println("SPI example: command failed: " + e);
				}
			});
			netConnect.connect();
			netConnect.turnOnSPI(1);
			netConnect.setSPIBrightness(80);
			netConnect.setSPISpeed(20);
			netConnect.configSPI(1, (byte) 0x01, (byte) 0x2c, 0);
			// One read per command sent; each read waits up to five seconds and prints null if no
			// frame came.
			for (int i = 0; i < 4; i++) {
				System.out.println("SPI example: the lamp received " + lamp.nextFrame(5000));
			}
			netConnect.closeSocket();

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			NetDialog.showNetDialog(activity, new DialogCallBackListener() {
				@Override
				public void onresult(int type) {
					// type_retry is printed as "retry"; any other type is printed as its number.
					System.out.println("SPI example: NetDialog reported " + (type == type_retry ? "retry" : type));
				}
			});
			ShadowDialog.getLatestDialog().findViewById(R.id.buttonRetry).performClick();
		} finally {
			// The controller is closed even if a step above throws, which frees its port for the
			// next run.
			lamp.close();
		}
	}
}
