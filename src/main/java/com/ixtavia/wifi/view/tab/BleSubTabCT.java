package com.ixtavia.wifi.view.tab;

import com.ixtavia.ble.MainBleActivity;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.view.frame.BleSubTabView;

/**
 * SubTabCT's warm and cool white, which add up to 100, and its modes, sent through
 * MainBleActivity.
 */
public class BleSubTabCT extends BleSubTabView {

    public BleSubTabCT(MainBleActivity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        mContentView = createView(R.layout.sub_tab_ct);
        SubTabCT.bindWarmCool(mContentView, mActivity::setCT, mActivity::setCTModel);
    }

    @Override
    public void onShow() {
    }
}
