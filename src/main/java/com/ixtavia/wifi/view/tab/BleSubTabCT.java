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
        final TextView textViewWarmCool = (TextView) findViewById(R.id.textViewWarmCool);
        SubTabRGB.bindSeekBar((SeekBar) findViewById(R.id.seekBarBrightNess), null, 0,
                new OnSeekBarChangeListenerAdapter() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int warm, boolean fromUser) {
                        int cool = 100 - warm;
                        textViewWarmCool.setText(SubTabCT.warmCoolText(warm, cool));
                        if (fromUser) {
                            mActivity.setCT(warm, cool);
                        }
                    }
                });
        textViewWarmCool.setText(SubTabCT.warmCoolText(0, 100));
        SubTabRGB.bindModeList((ListView) findViewById(R.id.listViewModel), R.array.ct_mode,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mActivity.setCTModel(position);
                    }
                });
    }

    @Override
    public void onShow() {
    }
}
