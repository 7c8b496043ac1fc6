/*
 * Builds the RGB tab for the BLE controller on the same layout and helpers as SubTabRGB, but
 * leaves the DIY style segment and the palette editor in view. SubTabRGB.bindRgb wires the colour
 * wheel, the modes and the speed and brightness bars. The switch sets isLightOpen around open and
 * close. The edit link starts EditColorActivity, and onActivityResult sends the colours it returns
 * with the style index chosen in segmentStyle.
 */
package com.ixtavia.wifi.view.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.view.Segment;
import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.activity.EditColorActivity;
import com.ixtavia.wifi.bean.MyColor;
import com.ixtavia.wifi.callback.OnColorSelectListener;
import com.ixtavia.wifi.view.frame.BleSubTabView;

import java.util.ArrayList;

/**
 * SubTabRGB's colour wheel, modes, speed, brightness and light switch, plus DIY: the colours
 * EditColorActivity returns, sent with segmentStyle's style.
 */
public class BleSubTabRGB extends BleSubTabView {

    /**
     * Request code that matches EditColorActivity's result back to this tab in onActivityResult.
     */
    private static final int INT_EDIT_COLOR = 102;

    private Segment segmentStyle;

    public BleSubTabRGB(MainBleActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        mContentView = createView(R.layout.sub_tab_rgb);
        // The bars start at the activity's current speed and brightness. A picked colour is split
        // into its red, green and blue channels for setRgb.
        SubTabRGB.bindRgb(mContentView, mActivity.speed, mActivity.brightness, new OnColorSelectListener() {
            @Override
            public void onColorSelect(int color) {
                mActivity.setRgb(Color.red(color), Color.green(color), Color.blue(color));
            }
        }, mActivity::setRegMode, mActivity::setSpeed, mActivity::setBrightNess);
        ((ToggleButton) findViewById(R.id.toggleButton1)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isLightOpen is set before open and cleared only after close, so the flag
                        // is true while either call runs.
                        if (isChecked) {
                            mActivity.isLightOpen = true;
                            mActivity.open();
                        } else {
                            mActivity.close();
                            mActivity.isLightOpen = false;
                        }
                    }
                });
        segmentStyle = (Segment) findViewById(R.id.segmentStyle);
        String[] styles = mActivity.getResources().getStringArray(R.array.color_model);
        // Labels the segment's children in order with the color_model names, so the segment needs
        // at least as many children as the array has names.
        for (int i = 0; i < styles.length; i++) {
            ((TextView) segmentStyle.getChildAt(i)).setText(styles[i]);
        }
        findViewById(R.id.textViewEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, EditColorActivity.class), INT_EDIT_COLOR);
            }
        });
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or a cancelled result is ignored. The style sent is the segment
        // selected when the result arrives, not when the editor was opened.
        if (requestCode == INT_EDIT_COLOR && resultCode == Activity.RESULT_OK) {
            mActivity.setDiy((ArrayList<MyColor>) data.getSerializableExtra("color"), segmentStyle.getIndex());
        }
    }
}
