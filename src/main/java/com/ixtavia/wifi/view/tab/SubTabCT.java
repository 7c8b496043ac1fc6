package com.ixtavia.wifi.view.tab;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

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
		bindWarmCool(mContentView, mActivity::setCT, mActivity::setCTModel);
	}

	/**
	 * The bar is the warm share and cool the rest of 100: a move shows and sends both. Shared
	 * with BleSubTabCT.
	 */
	public static void bindWarmCool(View content, final BiConsumer<Integer, Integer> sendCT, IntConsumer sendModel) {
		final TextView textViewWarmCool = (TextView) content.findViewById(R.id.textViewWarmCool);
		SubTabRGB.bindSeekBar((SeekBar) content.findViewById(R.id.seekBarBrightNess), null, 0, new IntConsumer() {
			@Override
			public void accept(int warm) {
				textViewWarmCool.setText(warmCoolText(warm, 100 - warm));
				sendCT.accept(warm, 100 - warm);
			}
		});
		textViewWarmCool.setText(warmCoolText(0, 100));
		SubTabRGB.bindModeList((ListView) content.findViewById(R.id.listViewModel), R.array.ct_mode, sendModel);
	}

	private static String warmCoolText(int warm, int cool) {
		return warm + " / " + cool;
	}

	@Override
	public void onShow() {
	}
}
