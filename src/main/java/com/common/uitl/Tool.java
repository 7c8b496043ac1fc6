package com.common.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public class Tool {

	/**
	 * One frame value as the single byte it is on the wire: 0xef gives the byte 0xef.
	 */
	public static byte[] int2bytearray(int value) {
		return new byte[]{(byte) value};
	}

	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void ToastShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the system Wi-Fi settings.
	 */
	public static void startWifi(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
