package com.common.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps every value in one private preferences file.
 */
public class SharePersistent {
	private static final String PREFERENCES_NAME = "ledble";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void savePreference(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void savePreference(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * Null when nothing was saved under the key.
	 */
	public static String getPreference(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	/**
	 * 0 when nothing was saved under the key.
	 */
	public static int getInt(Context context, String key) {
		return preferences(context).getInt(key, 0);
	}
}
