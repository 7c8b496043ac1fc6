package com.common.uitl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenUtils {

	/**
	 * What the activity's window shows, or null for a context without a window or one not laid
	 * out yet.
	 */
	public static Bitmap getScreenShotBitmap(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}
		View view = ((Activity) context).getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
