/*
 * Broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package com.ixtavia.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaScanReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
