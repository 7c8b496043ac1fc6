/*
 * Exercises NetConnect and NetDialog the way the SPI library's callers use them. Commands sent
 * over a live connection must reach the LedController as nine-byte frames, in the order they were
 * called. A command sent without a connection must fail into the exception callback only. Each
 * NetDialog must close itself and report to its listener which button or cancel closed it.
 */
package com.welvolin.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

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

import java.util.ArrayList;
import java.util.List;

import ledcontroller.LedController;

/**
 * The SPI library as its callers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectTest {

	@Test
	public void spiCommandsReachTheControllerAsFrames() throws Exception {
		LedController lamp = LampRig.startLamp();
		try {
			NetConnect netConnect = new NetConnect();
			assertTrue(netConnect.connect());
			netConnect.setSPIModel(3);
			// a length byte of 0x80 or more is sign-extended on the way and still sent as that byte
			netConnect.configSPI(2, (byte) 0x01, (byte) 0x90, 1);
			netConnect.pauseSPI(1);
			netConnect.setMusic(0x40, 1, 2, 3);
			// One frame per call, in call order. The SPI commands' frames run from 7b to bf, while
			// setMusic's frame runs from 7e to ef, like the Wi-Fi app's frames.
			assertEquals("7b 05 03 03 03 ff ff 00 bf", lamp.nextFrame(5000));
			assertEquals("7b 04 05 02 01 90 01 00 bf", lamp.nextFrame(5000));
			assertEquals("7b 04 06 01 ff ff ff 00 bf", lamp.nextFrame(5000));
			assertEquals("7e 07 06 40 01 02 03 00 ef", lamp.nextFrame(5000));
			netConnect.closeSocket();
			// After closeSocket the connection no longer counts as online.
			assertFalse(netConnect.isOnLine());
		} finally {
			lamp.close();
		}
	}

	@Test
	public void aFailedCommandReachesOnlyTheCallback() {
		final List<Exception> failures = new ArrayList<Exception>();
		NetConnect netConnect = new NetConnect();
		// not connected: the command fails, silently while no callback is set
		netConnect.setRgb(1, 2, 3);
		netConnect.setExceptionCallBack(new NetExceptionInterface() {
			@Override
			public void onException(Exception e) {
				failures.add(e);
			}
		});
		// Only the two calls made after the callback is set are counted; the first setRgb fails
		// before any listener exists.
		netConnect.setRgb(1, 2, 3);
		netConnect.turnOnSPI(1);
		assertEquals(2, failures.size());
	}

	@Test
	public void netDialogReportsHowItClosed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> types = new ArrayList<Integer>();
		DialogCallBackListener listener = new DialogCallBackListener() {
			@Override
			public void onresult(int type) {
				types.add(type);
			}
		};
		NetDialog.showNetDialog(activity, listener);
		Dialog first = ShadowDialog.getLatestDialog();
		NetDialog.showNetDialog(activity, listener);
		Dialog second = ShadowDialog.getLatestDialog();
		// a button closes its own dialog, not the newest one
		first.findViewById(R.id.buttonSelectWifi).performClick();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		// Each dialog reports only its own button: wifi from the first dialog, then retry from the
		// second.
		second.findViewById(R.id.buttonRetry).performClick();
		assertFalse(second.isShowing());
		NetDialog.showNetDialog(activity, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.cancel();
		// The cancel is reported only after idle, so the list must be checked after it.
		LampRig.idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of(DialogCallBackListener.type_wifi, DialogCallBackListener.type_retry,
				DialogCallBackListener.type_cancell), types);
	}
}
