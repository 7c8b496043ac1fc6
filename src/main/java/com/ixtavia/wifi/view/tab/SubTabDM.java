/*
 * Builds the dimming tab for the Wi-Fi controller through MainTabActivity. The 0 to 100 bar starts
 * at 0 and sends user moves to setDim. A tap on a dm_mode entry sends its position to setDimModel.
 */
package com.ixtavia.wifi.view.tab;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

/**
 * Dimming level and dimming modes.
 */
public class SubTabDM extends SubTabView {

	public SubTabDM(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = createView(R.layout.sub_tab_dim);
		SubTabRGB.bindSeekBar((SeekBar) findViewById(R.id.seekBarBrightNess),
				(TextView) findViewById(R.id.textViewBrightNess), 0, mActivity::setDim);
		SubTabRGB.bindModeList((ListView) findViewById(R.id.listViewModel), R.array.dm_mode, mActivity::setDimModel);
	}

	@Override
	public void onShow() {
	}
}
