/*
 * Builds the dimming tab for the BLE controller. The bar runs from 0 to 100, starts at 0 and sends
 * only user moves to setDim. A tap on a dm_mode entry sends its position to setDimModel.
 */
package com.ixtavia.wifi.view.tab;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.view.frame.BleSubTabView;

/**
 * SubTabDM's dimming level and dimming modes, sent through MainBleActivity.
 */
public class BleSubTabDM extends BleSubTabView {

    public BleSubTabDM(MainBleActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        mContentView = createView(R.layout.sub_tab_dim);
        // Starting at 0 only sets the bar and its label, because bindSeekBar forwards a value only
        // when the user moves the bar.
        SubTabRGB.bindSeekBar((SeekBar) findViewById(R.id.seekBarBrightNess),
                (TextView) findViewById(R.id.textViewBrightNess), 0, mActivity::setDim);
        SubTabRGB.bindModeList((ListView) findViewById(R.id.listViewModel), R.array.dm_mode, mActivity::setDimModel);
    }

    @Override
    public void onShow() {
    }
}
