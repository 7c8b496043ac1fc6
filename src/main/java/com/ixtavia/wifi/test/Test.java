/*
 * Android instrumentation checks that only log their results and assert nothing. One saves a
 * screenshot to external storage, one reads a system setting, and one builds a line from a slope
 * and a center point.
 */
package com.ixtavia.wifi.test;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.Settings;
import android.test.AndroidTestCase;

import com.common.uitl.Line;
import com.common.uitl.LogUtil;
import com.common.uitl.MathTool;
import com.common.uitl.ScreenUtils;
import com.ixtavia.wifi.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Test extends AndroidTestCase {
    public void testScreen() throws IOException {
        Bitmap bitmap = ScreenUtils.getScreenShotBitmap(getContext());
        if(bitmap != null){
            String fname = "/sdcard/s.png";
            FileOutputStream fOutputStream = new FileOutputStream(new File(fname));
            // Android ignores the quality argument for lossless PNG, so 75 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, fOutputStream);
            fOutputStream.close();
            LogUtil.i(App.tag, "get screen");
        }else{
            LogUtil.i(App.tag, "fail get screen");
        }

    }

    /**
     * The name has no "test" prefix, so the JUnit 3 runner behind AndroidTestCase does not run it
     * automatically. When the setting is missing, getInt returns the default of 3.
     */
    public void getApiLevel() {
        int version = Settings.System.getInt(getContext().getContentResolver(),  
                      "sys.settings_system_version", 3);
        LogUtil.i(App.tag, "version:" + version);
    }

    public void testAngle() {
        int w = 200;
        int h = 200;
        int x = (w / 2);
        int y = (h / 2);
        double radian = Math.PI / 4;
        // tan(π/4) in double is 0.9999999999999999, which rounds to exactly 1.0f, so k is 1 for
        // the center point (100, 100).
        final float k = (float) Math.tan(radian);
        Point centerPoint = new Point(x, y);
        final Line line = MathTool.getLineByKP(k, centerPoint);
        LogUtil.i(App.tag, "msg: " + line.getB() + " " + line.getK());
    }
}
