package com.ixtavia.wifi.view.tab;

import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.view.frame.BleSubTabView;

// SHELL: made real by the BLE issue.
public class BleSubTabDM extends BleSubTabView {

    public BleSubTabDM(MainBleActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        mContentView = createView(R.layout.sub_tab_dim);
    }

    @Override
    public void onShow() {
    }
}
