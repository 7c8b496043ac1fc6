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
		bindColorWheel(findViewById(R.id.imageViewPicker), new OnColorSelectListener() {
			@Override
			public void onColorSelect(int color) {
				mActivity.setRgb(Color.red(color), Color.green(color), Color.blue(color));
			}
		});
		bindModeList((ListView) findViewById(R.id.listViewModel), R.array.rgb_mode, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mActivity.setRegMode(position);
			}
		});
		final TextView textViewSpeed = (TextView) findViewById(R.id.textViewSpeed);
		bindSeekBar((SeekBar) findViewById(R.id.seekBarSpeed), textViewSpeed, mActivity.speed,
				new OnSeekBarChangeListenerAdapter() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						textViewSpeed.setText(String.valueOf(progress));
						if (fromUser) {
							mActivity.setSpeed(progress);
						}
					}
				});
		final TextView textViewBrightNess = (TextView) findViewById(R.id.textViewBrightNess);
		bindSeekBar((SeekBar) findViewById(R.id.seekBarBrightNess), textViewBrightNess, mActivity.brightness,
				new OnSeekBarChangeListenerAdapter() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						textViewBrightNess.setText(String.valueOf(progress));
						if (fromUser) {
							mActivity.setBrightNess(progress);
						}
					}
				});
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
	 * Lists the names of a string array; a tap reports the position.
	 */
	public static void bindModeList(ListView listView, int namesRes, AdapterView.OnItemClickListener listener) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1,
				listView.getResources().getStringArray(namesRes)));
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Starts the bar, 0 to 100, and its label at value, then hands its changes to listener.
	 */
	public static void bindSeekBar(SeekBar seekBar, TextView label, int value,
			SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setMax(100);
		seekBar.setProgress(value);
		if (label != null) {
			label.setText(String.valueOf(value));
		}
		seekBar.setOnSeekBarChangeListener(listener);
	}
}
