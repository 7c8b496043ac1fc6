package com.ixtavia.wifi.view.tab;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

/**
 * Warm and cool white, which always add up to 100, and the colour temperature modes.
 */
public class SubTabCT extends SubTabView {

	public SubTabCT(MainTabActivity activity) {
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
						textViewWarmCool.setText(warmCoolText(warm, cool));
						if (fromUser) {
							mActivity.setCT(warm, cool);
						}
					}
				});
		textViewWarmCool.setText(warmCoolText(0, 100));
		SubTabRGB.bindModeList((ListView) findViewById(R.id.listViewModel), R.array.ct_mode,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mActivity.setCTModel(position);
					}
				});
	}

	public static String warmCoolText(int warm, int cool) {
		return warm + " / " + cool;
	}

	@Override
	public void onShow() {
	}
}
