/*
 * Application subclass that holds process-wide state: a static reference to itself, a list of Mp3
 * entries and a connection flag. onCreate resets the flag, creates an empty list and sets the
 * static reference, so getApp returns null until onCreate has run. The auto-connect wifi name is
 * saved in preferences under one fixed key through SharePersistent.
 */
package com.ixtavia.wifi;

import android.app.Application;

import com.common.uitl.SharePersistent;
import com.ixtavia.wifi.bean.Mp3;

import java.util.ArrayList;

public class App extends Application {
	private ArrayList<Mp3> mp3s;

	public boolean isConnect = false;

	public static String tag = "smartlight";

	private static App app;
	private static final String autowifiSaveKey = "auto_wifi";

	@Override
	public void onCreate() {
		super.onCreate();

		isConnect = false;

		mp3s = new ArrayList<Mp3>();
		// Publishing the instance last means getApp callers see the list and the flag already set
		// up.
		app = this;
	}
	
	public void setDefaultAutoWifiName(String wifiName) {
		SharePersistent.savePreference(this, autowifiSaveKey, wifiName);
	}
	
	public String getDefaultAutoWifiName() {
		return SharePersistent.getPreference(this, autowifiSaveKey);
	}
	
	public static App getApp() {
		return app;
	}

	public ArrayList<Mp3> getMp3s() {
		return mp3s;
	}

	public void setMp3s(ArrayList<Mp3> mp3s) {
		this.mp3s = mp3s;
	}
}
