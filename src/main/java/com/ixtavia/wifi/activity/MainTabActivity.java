/*
 * Main screen of the wifi light controller. initView builds five tabs (RGB, DM, CT, music,
 * setting); clicking one swaps its content view into the container and calls that sub tab's
 * onShow. On resume the activity checks the connection; when offline it runs a background connect,
 * and a failure slides up the wifi chooser dialog. The light setters forward values to the
 * connection only while isLightOpen is true, and any failure goes to onException, which shows the
 * same dialog. Resume, destroy and activity results are passed on to the sub tabs.
 */
package com.ixtavia.wifi.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.common.BaseProgressActivity;
import com.common.adapter.AnimationListenerAdapter;
import com.common.net.NetResult;
import com.common.task.BaseTask;
import com.common.task.NetCallBack;
import com.common.uitl.LogUtil;
import com.common.uitl.SharePersistent;
import com.common.uitl.StringUtils;
import com.common.uitl.Tool;
import com.welvolin.wifi.R;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.adapter.WifiAdapter;
import com.ixtavia.wifi.callback.ConnectDeviceListener;
import com.ixtavia.wifi.net.BaseConnection;
import com.ixtavia.wifi.net.WifiConenction;
import com.ixtavia.wifi.view.frame.SingleTabInidcatorView;
import com.ixtavia.wifi.view.frame.SubTabView;
import com.ixtavia.wifi.view.frame.Tab;
import com.ixtavia.wifi.view.frame.Tab.OnTabClickListener;
import com.ixtavia.wifi.view.tab.SubTabCT;
import com.ixtavia.wifi.view.tab.SubTabDM;
import com.ixtavia.wifi.view.tab.SubTabMusic;
import com.ixtavia.wifi.view.tab.SubTabRGB;
import com.ixtavia.wifi.view.tab.SubTabSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainTabActivity extends BaseProgressActivity {

	/**
	 * Recreated on every onResume by registerWifiChangeBroadcast and unregistered in onPause.
	 */
	private BroadcastReceiver receiver;
	private Animation slideBottomIn;

	private Animation slideBottomOut;

	private WifiManager wifiManager;
	/**
	 * Created once in initView but registered only by checkConnect when the device is offline;
	 * needScan records that, so onPause unregisters only a registered receiver.
	 */
	private WifiScanEndReceIver wifiReceiver;
	private List<ScanResult> wifiPointList;
	private View dialogView;
	private BaseTask baseTask;
	/**
	 * Replaced with a new WifiConenction on each connect attempt and null before the first one;
	 * the setters then throw NullPointerException, which their catch blocks route to onException.
	 */
	private BaseConnection wifiConenction;
	private boolean needScan = false;

	private LinearLayout mLinearLayoutTab;
	private RelativeLayout mRelativeLayoutContainer;

	private Tab mTab;
	/**
	 * Gate for every light setter; while false those setters do nothing.
	 */
	public boolean isLightOpen = true;
	/**
	 * Restored from preferences in initView and saved again by setBrightNess; speed below works
	 * the same way through setSpeed.
	 */
	public int brightness = 1;
	private String brightnessKey = "brightnesskey";
	public int speed = 1;
	private String speedKey = "speedkey";

	private SubTabView currentSubTab;
	private Animation scaleAnimation;

	/**
	 * Receives message 0 whenever the wifi state changes to enabled, and only logs it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d(App.tag, "receive  wifi state:" + msg.what);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
	}

	public void initView() {
		setContentView(R.layout.activity_main_tab);
		brightness=SharePersistent.getInt(this, brightnessKey);
		speed=SharePersistent.getInt(this, speedKey);
		dialogView = findViewById(R.id.wifisChoseDialog);
		slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiReceiver = new WifiScanEndReceIver();
		scaleAnimation=AnimationUtils.loadAnimation(this, R.anim.layout_scale);
		mLinearLayoutTab=findLinearLayout(R.id.linearLayoutTab);
		mRelativeLayoutContainer=findRelativeLayout(R.id.relativeLayoutContent);
		// Tabs are added in index order 0 to 4, so check(0) below selects the RGB tab.
		mTab=new Tab(this);
		mTab.addTab(new SingleTabInidcatorView(this, R.drawable.tab_reg,R.drawable.btn_tab_reg_check_flash,R.string.tab_reg, new SubTabRGB(this) ));
		mTab.addTab(new SingleTabInidcatorView(this, R.drawable.tab_dim,R.drawable.btn_tab_dm_check_flash,R.string.tab_dm, new SubTabDM(this) ));
		mTab.addTab(new SingleTabInidcatorView(this, R.drawable.tab_ct,R.drawable.btn_tab_ct_check_flash,R.string.tab_ct, new SubTabCT(this) ));
		mTab.addTab(new SingleTabInidcatorView(this, R.drawable.tab_music,R.drawable.btn_tab_music_check_flash,R.string.tab_music, new SubTabMusic(this) ));
		mTab.addTab(new SingleTabInidcatorView(this, R.drawable.tab_setting,R.drawable.btn_tab_setting_check_flash,R.string.tab_setting, new SubTabSetting(this) ));
		
		
		mTab.setOnTabClickListener(new OnTabClickListener() {
			@Override
			public void onClick(SingleTabInidcatorView indicator) {
				indicator.getView().startAnimation(scaleAnimation);
				currentSubTab=indicator.getSubTab();
				// Only one tab view stays in the container: it is emptied before the chosen view
				// is added.
				mRelativeLayoutContainer.removeAllViews();
				View tabView=indicator.getTabContentView();
				ViewParent vg= tabView.getParent();
				// A view can have only one parent, so adding it while still attached elsewhere
				// would throw IllegalStateException; the old parent is emptied first, and the cast
				// assumes that parent is a RelativeLayout.
				if(vg!=null){
					RelativeLayout rp=(RelativeLayout) vg;
					rp.removeAllViews();
				}
				RelativeLayout.LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				mRelativeLayoutContainer.addView(tabView, lp);
				// onShow runs after the view is attached, so the sub tab can refresh a visible
				// layout.
				indicator.getSubTab().onShow();
			}
		});
		LinearLayout.LayoutParams lp=new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLinearLayoutTab.addView(mTab.getView(),lp);
		mTab.check(0);
	}

	/**
	 * The connection check runs first and may start a connect task, then the wifi-state receiver
	 * is registered, then every sub tab is resumed.
	 */
	protected void onResume() {
		super.onResume();
		checkConnect();
		registerWifiChangeBroadcast();
		
		ArrayList<SingleTabInidcatorView> tabs=mTab.getTabs();
		for(SingleTabInidcatorView tabInidcatorView:tabs){
			tabInidcatorView.getSubTab().onResume();
		}
		
	}
	
	protected void onPause() {
		super.onPause();
		unregisterWifiChangeReceiver();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this runs only when checkConnect registered it.
		if (needScan&&wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}
	}

	/**
	 * With no connection or an offline one, it registers the scan receiver and starts a connect; a
	 * failed connect shows the wifi dialog. When online it clears needScan so onPause skips
	 * unregistering.
	 */
	private void checkConnect() {
		if (wifiConenction == null || !wifiConenction.isOnLine()) {
			needScan = true;
			registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			connectDevice(new ConnectDeviceListener() {
				@Override
				public void onConnect(boolean isSuccess) {
					if (!isSuccess) {
						showWifiListDialogAnimation();
					}
				}
			});
		}else {
			needScan=false;
		}
	}

	/**
	 * Back first closes an open wifi dialog; only a second press closes the socket and finishes.
	 */
	public void onBackPressed() {
		if (dialogView.getVisibility() == View.VISIBLE) {
			hideWifiList();
		} else {
			closeSocket();
			this.finish();
		}
	};

	private void closeSocket() {
		if (wifiConenction != null) {
			wifiConenction.closeSocket();
		}
	}

	/**
	 * Scan results reach WifiScanEndReceIver only while checkConnect has it registered, and that
	 * receiver hides the progress dialog shown here.
	 */
	public void scanWifi() {
		OpenWifi();
		wifiManager.startScan();
		showProgressDialog();
	}

	/**
	 * Saved configurations store SSIDs in double quotes, so a scanned "Home" matches a saved
	 * "\"Home\"" case-insensitively. Returns true once enableNetwork is called, whatever it
	 * returns; no match, or any exception such as a null configured list, gives false.
	 */
	private boolean connectWifiResult(ScanResult scanRet) {
		try {
			List<WifiConfiguration> netWorks = wifiManager.getConfiguredNetworks();
			int isize = netWorks.size();
			for (int i = 0; i < isize; i++) {
				WifiConfiguration configuration = netWorks.get(i);
				String ssid = configuration.SSID;
				int networkId = configuration.networkId;
				if (("\"" + scanRet.SSID + "\"").equalsIgnoreCase(ssid)) {
					wifiManager.enableNetwork(networkId, true);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(App.tag, "error msg:" + e.getMessage());
		}
		return false;
	}

	/**
	 * On scan results it stores the access point list, hides the progress dialog and, if still not
	 * online, shows the wifi dialog.
	 */
	class WifiScanEndReceIver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				wifiPointList = wifiManager.getScanResults();
				hideProgressDialog();
				if (wifiConenction == null || !wifiConenction.isOnLine()) {
					showWifiListDialogAnimation();
				}
			}
		}
	}

	private void registerWifiChangeBroadcast() {
		// A new receiver each time, so the field always holds the one that onPause must
		// unregister.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					handler.sendEmptyMessage(0);
				}
			}
		};

		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(receiver, filter);
	}

	private void unregisterWifiChangeReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Turns wifi on if needed, then wires the dialog's two buttons and slides it in. It is skipped
	 * when the dialog is already visible, so repeated failures do not restart the animation. Retry
	 * reconnects and hides the dialog only on success.
	 */
	public void showWifiListDialogAnimation() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		if (dialogView.getVisibility() != View.VISIBLE) {
			Button buttonSelectWifi = (Button) dialogView.findViewById(R.id.buttonSelectWifi);
			buttonSelectWifi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideWifiList();
					Tool.startWifi(MainTabActivity.this);
				}
			});

			Button buttonRetry = (Button) dialogView.findViewById(R.id.buttonRetry);
			buttonRetry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					connectDevice(new ConnectDeviceListener() {
						@Override
						public void onConnect(boolean isSuccess) {
							if (isSuccess) {
								hideWifiList();
							} else {
								Tool.ToastShow(MainTabActivity.this, R.string.connect_fail);
							}
						}
					});
				}
			});

			slideBottomIn.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility is set when the animation starts, so the view is shown while it
					// slides in.
					dialogView.setVisibility(View.VISIBLE);
				}
			});
			dialogView.startAnimation(slideBottomIn);
		}

	}

	/**
	 * Older variant that also fills the dialog's list with the given scan results; picking an
	 * entry enables the matching saved network and reconnects.
	 */
	@Deprecated
	public void showWifiListDialogAnimation(List<ScanResult> results) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		if (dialogView.getVisibility() != View.VISIBLE) {
			Button buttonSelectWifi = (Button) dialogView.findViewById(R.id.buttonSelectWifi);
			buttonSelectWifi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideWifiList();
					Tool.startWifi(MainTabActivity.this);
				}
			});

			ListView listView = (ListView) dialogView.findViewById(R.id.listViewWifis);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
					if (connectWifiResult(result)) {
						LogUtil.i(App.tag, "启用wifi热点正确...");
						// A null listener is allowed: onFinish checks it before calling back.
						connectDevice(null);
						hideWifiList();
					} else {
						Tool.ToastShow(MainTabActivity.this, R.string.error_retry);
					}
				}
			});

			WifiAdapter wifiAdapter = new WifiAdapter(this, results);
			listView.setAdapter(wifiAdapter);
			slideBottomIn.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationStart(Animation animation) {
					dialogView.setVisibility(View.VISIBLE);
				}
			});
			dialogView.startAnimation(slideBottomIn);

		}
	}

	/**
	 * Visibility changes to GONE only when the slide-out ends, so the animation stays visible
	 * while it plays.
	 */
	private void hideWifiList() {
		if (dialogView.getVisibility() == View.VISIBLE) {
			slideBottomOut.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					dialogView.setVisibility(View.GONE);
				}
			});
			dialogView.startAnimation(slideBottomOut);
		}
	}

	/**
	 * Keeps non-empty SSIDs in scan order, e.g. "A", "" and "B" give ["A", "B"].
	 */
	public String[] getString(List<ScanResult> wifiList) {
		ArrayList<String> listStr = new ArrayList<String>();
		String SSID;
		for (int i = 0; i < wifiList.size(); i++) {
			SSID = wifiList.get(i).SSID;
			if (!StringUtils.isEmpty(SSID)) {
				listStr.add(SSID);
			}
		}
		return listStr.toArray(new String[0]);
	}

	/**
	 * Cancels any running connect task before starting a new one, so only the latest attempt
	 * reports. A non-null NetResult from onDoInBack means success and null means failure. On
	 * success onFinish calls the listener with true, sends open() and shows a toast.
	 */
	public void connectDevice(final ConnectDeviceListener connectDeviceListener) {
		if (baseTask != null && !baseTask.isCancelled()) {
			baseTask.cancel(true);
		}

		baseTask = new BaseTask(new NetCallBack() {

			@Override
			public void onPreCall() {
				// Reads the baseTask field, which is assigned before execute is called, so it
				// refers to this task.
				showProgressDialogWithTask(baseTask);
			}

			@Override
			public void onFinish(NetResult result) {
				hideProgressDialogWithTask();

				if (connectDeviceListener != null) {
					connectDeviceListener.onConnect(result != null);
				}
				if (result != null) {
					open();
					Tool.ToastShow(MainTabActivity.this, R.string.connect_success);
				}
			}

			@Override
			public NetResult onDoInBack(HashMap<String, String> paramMap) {
				try {
					// A fresh connection object per attempt; it is stored even when connect fails,
					// so isOnLine decides later checks.
					wifiConenction = new WifiConenction();
					if (wifiConenction.connect()) {
						LogUtil.i(App.tag, "连接成功！");
						return new NetResult();
					} else {
						LogUtil.e(App.tag, "连接失败！");
					}
				} catch (Exception e) {
					LogUtil.e(App.tag, "连接失败！");
					e.printStackTrace();
				}

				return null;
			}
		});
		// The empty map only satisfies onDoInBack's parameter; the connect uses no parameters.
		baseTask.execute(new HashMap<String, String>());

	}

	public void OpenWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void CloseWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Returns true only when the connection is online and the command did not throw; every other
	 * path calls onException, which shows the wifi dialog. close below follows the same rules.
	 */
	public boolean open() {
		try {
			if (wifiConenction != null && wifiConenction.isOnLine()) {
				wifiConenction.open();
				return true;
			} else {
				onException(new Exception());
			}
		} catch (Exception e) {
			onException(e);
		}
		return false;
	}

	public boolean close() {
		try {
			if (wifiConenction != null && wifiConenction.isOnLine()) {
				wifiConenction.close();
				return true;
			} else {
				onException(new Exception());
			}
		} catch (Exception e) {
			onException(e);
		}
		return false;
	}

	public void setRgb(int r, int g, int b) {
		if (isLightOpen) {
			try {
				wifiConenction.setRgb(r, g, b);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setDim(int dim) {
		if (isLightOpen) {
			try {
				wifiConenction.setDim(dim);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setDimModel(int dimModel) {
		if (isLightOpen) {
			try {
				wifiConenction.setDimModel(dimModel);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setRegMode(int model) {
		if (isLightOpen) {
			try {
				wifiConenction.setRgbMode(model);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	/**
	 * The value is stored and persisted before it is sent, so it is kept even if sending fails;
	 * setBrightNess works the same way.
	 */
	public void setSpeed(int speed) {
		if (isLightOpen) {
			this.speed = speed;
			try {
				SharePersistent.savePreference(this, speedKey, this.speed);
				wifiConenction.setSpeed(speed);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setBrightNess(int brightness) {
		if (isLightOpen) {
			this.brightness = brightness;
			try {
				SharePersistent.savePreference(this, brightnessKey, this.brightness);
				wifiConenction.setBrightness(brightness);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setCT(int warm, int cool) {
		if (isLightOpen) {
			try {
				wifiConenction.setColorWarm(warm, cool);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	public void setCTModel(int model) {
		if (isLightOpen) {
			try {
				wifiConenction.setColorWarmModel(model);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	/**
	 * Every send failure ends here, so a lost connection leads the user to the wifi chooser.
	 */
	public void onException(Exception e) {
		LogUtil.e(App.tag, "esg:" + e.getMessage());
		showWifiListDialogAnimation();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Turns the light off only when still online, and ignores errors because the activity
			// is going away anyway.
			if (wifiConenction != null && wifiConenction.isOnLine()) {
				wifiConenction.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList<SingleTabInidcatorView> tabs=mTab.getTabs();
		for(SingleTabInidcatorView tabInidcatorView:tabs){
			tabInidcatorView.getSubTab().onDestroy();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the tab shown last receives the result; currentSubTab is null until a tab has been
		// clicked.
		if(currentSubTab!=null){
			currentSubTab.onActivityResult(requestCode, resultCode, data);
		}
	}
}
