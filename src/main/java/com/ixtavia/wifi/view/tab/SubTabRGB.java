package com.ixtavia.wifi.view.tab;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.adapter.OnSeekBarChangeListenerAdapter;
import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.callback.OnColorSelectListener;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

import java.util.function.IntConsumer;

/**
 * Colour wheel, RGB modes, speed, brightness and the light switch.
 */
public class SubTabRGB extends SubTabView {

	public SubTabRGB(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = createView(R.layout.sub_tab_rgb);
		// The DIY style and palette of the shared layout belong to the BLE controller.
		findViewById(R.id.segmentStyle).setVisibility(View.GONE);
		findViewById(R.id.textViewEdit).setVisibility(View.GONE);
		bindRgb(mContentView, mActivity.speed, mActivity.brightness, new OnColorSelectListener() {
			@Override
			public void onColorSelect(int color) {
				mActivity.setRgb(Color.red(color), Color.green(color), Color.blue(color));
			}
		}, mActivity::setRegMode, mActivity::setSpeed, mActivity::setBrightNess);
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mActivity.isLightOpen = true;
					mActivity.open();
				} else {
					mActivity.close();
					mActivity.isLightOpen = false;
				}
			}
		});
	}

	@Override
	public void onShow() {
	}

	/**
	 * The hue, in degrees from 0 to 360, of a point dx, dy away from the wheel's centre: 0 (red)
	 * to the right, growing clockwise on the screen.
	 */
	public static float hueOf(float dx, float dy) {
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		return angle < 0 ? angle + 360 : angle;
	}

	/**
	 * A touch on the wheel picks the hue of its angle around the view's centre, at full saturation
	 * and value.
	 */
	public static void bindColorWheel(View wheel, final OnColorSelectListener listener) {
		wheel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					float hue = hueOf(event.getX() - v.getWidth() / 2f, event.getY() - v.getHeight() / 2f);
					listener.onColorSelect(Color.HSVToColor(new float[]{hue, 1f, 1f}));
				}
				return true;
			}
		});
	}

	/**
	 * Lists the names of a string array; a tap sends the position.
	 */
	public static void bindModeList(ListView listView, int namesRes, final IntConsumer send) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1,
				listView.getResources().getStringArray(namesRes)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				send.accept(position);
			}
		});
	}

	/**
	 * Starts the bar, 0 to 100, and its label, if any, at value; a move by the user shows and sends
	 * the new value.
	 */
	public static void bindSeekBar(SeekBar seekBar, final TextView label, int value, final IntConsumer send) {
		seekBar.setMax(100);
		seekBar.setProgress(value);
		if (label != null) {
			label.setText(String.valueOf(value));
		}
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (label != null) {
					label.setText(String.valueOf(progress));
				}
				if (fromUser) {
					send.accept(progress);
				}
			}
		});
	}

	/**
	 * The wheel, the modes and the speed and brightness bars, shared with BleSubTabRGB.
	 */
	public static void bindRgb(View content, int speed, int brightness, final OnColorSelectListener color,
			IntConsumer mode, IntConsumer sendSpeed, IntConsumer sendBrightness) {
		bindColorWheel(content.findViewById(R.id.imageViewPicker), color);
		bindModeList((ListView) content.findViewById(R.id.listViewModel), R.array.rgb_mode, mode);
		bindSeekBar((SeekBar) content.findViewById(R.id.seekBarSpeed),
				(TextView) content.findViewById(R.id.textViewSpeed), speed, sendSpeed);
		bindSeekBar((SeekBar) content.findViewById(R.id.seekBarBrightNess),
				(TextView) content.findViewById(R.id.textViewBrightNess), brightness, sendBrightness);
	}
}
