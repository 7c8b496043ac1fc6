/*
 * Builds the settings tab. The Wi-Fi label shows App's stored auto-join name, and tapping it opens
 * a text dialog prefilled with the label's text. A confirmed non-empty name is stored in App and
 * shown; a confirmed empty one only shows a toast, and cancel changes nothing. The search button
 * hands off to the activity's scanWifi.
 */
package com.ixtavia.wifi.view.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.uitl.StringUtils;
import com.common.uitl.Tool;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.activity.MainTabActivity;
import com.ixtavia.wifi.dialog.DialogCallBackListener;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.welvolin.wifi.R;

/**
 * The name of the Wi-Fi network to join automatically, and a Wi-Fi search.
 */
public class SubTabSetting extends SubTabView {

	private TextView textViewWifi;

	public SubTabSetting(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void initView() {
		mContentView = createView(R.layout.sub_tab_setting);
		textViewWifi = (TextView) findViewById(R.id.textViewWifi);
		textViewWifi.setText(App.getApp().getDefaultAutoWifiName());
		textViewWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog(textViewWifi.getText().toString(), new DialogCallBackListener() {
					@Override
					public void onCallBack(boolean isDoSomething, String result) {
						// Cancel reports false, so nothing is stored or shown.
						if (!isDoSomething) {
							return;
						}
						// The text arrives trimmed, so leading and trailing spaces never reach the
						// stored name.
						if (StringUtils.isEmpty(result)) {
							Tool.ToastShow(mActivity, R.string.alias_is_empty);
						} else {
							// The label prefills the next dialog, so it is updated together with
							// the stored name.
							App.getApp().setDefaultAutoWifiName(result);
							textViewWifi.setText(result);
						}
					}
				});
			}
		});
		findViewById(R.id.buttonOpenSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.scanWifi();
			}
		});
	}

	/**
	 * Asks for a name: confirm reports (true, the trimmed text), cancel reports (false, null).
	 */
	private void showInputDialog(String current, final DialogCallBackListener callBack) {
		final EditText editText = new EditText(mActivity);
		editText.setSingleLine(true);
		editText.setText(current);
		new AlertDialog.Builder(mActivity).setTitle(R.string.please_input_alias).setView(editText)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCallBack(true, editText.getText().toString().trim());
					}
				}).setNegativeButton(R.string.cancell, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCallBack(false, null);
					}
				}).show();
	}

	@Override
	public void onShow() {
	}
}
