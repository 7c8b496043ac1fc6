package com.ixtavia.wifi.view.tab;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.adapter.OnSeekBarChangeListenerAdapter;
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
        final TextView textViewDim = (TextView) findViewById(R.id.textViewBrightNess);
        SubTabRGB.bindSeekBar((SeekBar) findViewById(R.id.seekBarBrightNess), textViewDim, 0,
                new OnSeekBarChangeListenerAdapter() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        textViewDim.setText(String.valueOf(progress));
                        if (fromUser) {
                            mActivity.setDim(progress);
                        }
                    }
                });
        SubTabRGB.bindModeList((ListView) findViewById(R.id.listViewModel), R.array.dm_mode,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mActivity.setDimModel(position);
                    }
                });
    }

    @Override
    public void onShow() {
    }
}
