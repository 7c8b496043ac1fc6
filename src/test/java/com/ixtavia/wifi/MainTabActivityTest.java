/*
 * Drives MainTabActivity under Robolectric against an in-process LedController, which turns every
 * nine-byte frame it receives into one line of hex, and asserts the exact frames each control
 * sends. Each test gets a fresh controller from startLamp. launch() then builds the activity and
 * requires its first frame to be the power-on frame. stopLamp finishes the activity and closes the
 * server socket. Frames are read from the controller's queue in arrival order, so an unexpected
 * extra frame shifts every later frame assertion in that test.
 */
package com.ixtavia.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.view.Segment;
import com.ixtavia.DeviceVisualizer;
import com.ixtavia.LampRig;
import com.ixtavia.ble.MusicLibActivity;
import com.ixtavia.constant.Constant;
import com.ixtavia.wifi.bean.Mp3;
import com.ixtavia.wifi.view.frame.SingleTabInidcatorView;
import com.ixtavia.wifi.view.frame.Tab;
import com.ixtavia.wifi.activity.MainTabActivity;
import com.welvolin.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ledcontroller.LedController;

/**
 * The Wi-Fi controller's jobs, run through MainTabActivity against the LED controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	/**
	 * The frame expected first after each successful connect: at launch, after the light is
	 * toggled back on, and after each reconnect.
	 */
	private static final String POWER_ON = "7e 04 04 01 ff ff ff 00 ef";

	/**
	 * Replaced in the middle of the failed-connect and scan tests so the activity can reconnect;
	 * stopLamp closes whichever instance it holds at the end.
	 */
	private LedController lamp;
	/**
	 * Stays null until launch or a test builds an activity; stopLamp checks for that.
	 */
	private MainTabActivity activity;

	@Before
	public void startLamp() throws Exception {
		// A new controller per test keeps its own frame queue, so frames from an earlier test
		// cannot satisfy this one's assertions.
		lamp = LampRig.startLamp();
	}

	@After
	public void stopLamp() throws Exception {
		if (activity != null) {
			activity.finish();
		}
		// Closing the server socket ends LedController's accept loop; its reader threads are
		// daemons, so they cannot keep the JVM alive.
		lamp.close();
	}

	private MainTabActivity launch() throws Exception {
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waiting for this frame before returning means every later frame assertion starts after
		// the power-on frame.
		assertEquals(POWER_ON, LampRig.awaitFrame(lamp));
		return activity;
	}

	private void showTab(int index) {
		// Tests pass the child index of the tab they need: 1 for the dim tab, 2 for CT, 3 for
		// music and 4 for settings; index 0 is the tab shown at launch.
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.linearLayoutTabs);
		tabs.getChildAt(index).performClick();
		LampRig.idle();
	}

	/**
	 * Skips other frames until one matches pattern; false after five seconds without one.
	 */
	private boolean awaitFrame(String pattern) throws InterruptedException {
		// Reads in 100 ms slices so the five-second deadline is rechecked; frames that don't match
		// are dropped, which suits the music tab, where level frames keep coming.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			String frame = lamp.nextFrame(100);
			// matches() needs the whole line to match the regex, so the pattern must spell out all
			// nine bytes; "." accepts any hex digit, as in "7e 07 05 03 .. .. .. 00 ef".
			if (frame != null && frame.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startConnectsAndSwitchesTheLightOn() throws Exception {
		launch();
		assertEquals(activity.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearedTabsGiveWayToTheTabsAddedAfter() throws Exception {
		launch();
		// ReflectionHelpers reads the field by its name, "mTab", so renaming that field breaks
		// this test at run time rather than at compile time.
		Tab tab = ReflectionHelpers.getField(activity, "mTab");
		// The tab at index 2 is kept before clearing so it can be added back as the only tab.
		SingleTabInidcatorView ct = tab.getTabs().get(2);
		tab.clearTabs();
		tab.addTab(ct);
		// check(0) addresses positions in the rebuilt list: with only ct added, position 0 is ct,
		// not the tab that was first before clearing.
		tab.check(0);
		assertEquals(1, tab.getTabs().size());
		assertTrue(ct.isChecked());
	}

	@Test
	public void colourWheelSendsTheHueOfTheTouchedAngle() throws Exception {
		launch();
		View wheel = activity.findViewById(R.id.imageViewPicker);
		// The two numbers are fractions across and down the view: (1, 0.5) is the right edge at
		// mid-height, (0, 0.5) the left edge, and (0.5, 1) the bottom middle.
		LampRig.touch(wheel, 1f, 0.5f);
		assertEquals("7e 07 05 03 ff 00 00 00 ef", LampRig.awaitFrame(lamp));
		LampRig.touch(wheel, 0f, 0.5f);
		assertEquals("7e 07 05 03 00 ff ff 00 ef", LampRig.awaitFrame(lamp));
		// below the centre is a quarter turn clockwise: hue 90
		LampRig.touch(wheel, 0.5f, 1f);
		assertEquals("7e 07 05 03 80 ff 00 00 ef", LampRig.awaitFrame(lamp));
	}

	/**
	 * DeviceVisualizer is installed as a shadow for this test only.
	 */
	@Test
	@Config(shadows = DeviceVisualizer.class)
	public void musicTabPlaysStepsWithWrapAroundAndSendsTheLevel() throws Exception {
		launch();
		showTab(3);
		ArrayList<Mp3> songs = new ArrayList<Mp3>();
		for (String title : new String[]{"one", "two"}) {
			Mp3 mp3 = new Mp3();
			mp3.setTitle(title);
			mp3.setUrl("/music/" + title + ".mp3");
			mp3.setDuration(60000);
			// Each URL is registered with ShadowMediaPlayer as a 60000 ms source before the songs
			// are handed to the activity, so the shadow player knows every data source it is
			// given.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
			songs.add(mp3);
		}
		activity.findViewById(R.id.buttonMusicLib).performClick();
		Intent library = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MusicLibActivity.class.getName(), library.getComponent().getClassName());
		// The songs must be in App before receiveResult, because the result delivers a null
		// intent; the title then shows the first song, "one".
		App.getApp().setMp3s(songs);
		shadowOf(activity).receiveResult(library, Activity.RESULT_OK, null);
		TextView title = (TextView) activity.findViewById(R.id.textViewAutoAjust);
		assertEquals("one", title.getText().toString());
		// With two songs, stepping back from index 0 wraps to index 1 ("two"), and stepping
		// forward from index 1 wraps to index 0 ("one").
		activity.findViewById(R.id.imageViewPre).performClick();
		assertEquals("two", title.getText().toString());
		activity.findViewById(R.id.imageViewNext).performClick();
		assertEquals("one", title.getText().toString());

		Tab tab = ReflectionHelpers.getField(activity, "mTab");
		// Reaches the Visualizer through the music tab's sub tab by the field name "visualizer",
		// so the test can feed it FFT data.
		Visualizer visualizer = ReflectionHelpers.getField(tab.getTabs().get(3).getSubTab(), "visualizer");
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getFft(byte[] fft) {
				// every bin 32 + 0i: a quarter of the largest magnitude, level 25
				for (int i = 0; i < fft.length; i += 2) {
					fft[i] = 32;
				}
				return Visualizer.SUCCESS;
			}
		});
		// The frame for that data is 0x19, which is 25. awaitFrame discards level frames sent
		// before this capture.
		shadowOf(visualizer).triggerDataCapture();
		assertTrue(awaitFrame("7e 04 01 19 ff ff ff 00 ef"));
		Segment style = (Segment) activity.findViewById(R.id.segmentStyle);
		// The same captured data gives a different level per style: 0x00 for rock and 0x32, which
		// is 50, for soft.
		style.getChildAt(Constant.MUSIC_STYLE_ROCK).performClick();
		assertTrue(awaitFrame("7e 04 01 00 ff ff ff 00 ef"));
		style.getChildAt(Constant.MUSIC_STYLE_SOFT).performClick();
		assertTrue(awaitFrame("7e 04 01 32 ff ff ff 00 ef"));
		// now and then a colour instead of the level
		assertTrue(awaitFrame("7e 07 05 03 .. .. .. 00 ef"));
		// paused, nothing is sent until play resumes
		activity.findViewById(R.id.imageViewPlay).performClick();
		// The sleep lets frames already in flight arrive, and the empty loop drains them. After
		// that, no frame may come within 700 ms while paused.
		Thread.sleep(400);
		while (lamp.nextFrame(0) != null) {
		}
		assertNull(lamp.nextFrame(700));
		activity.findViewById(R.id.imageViewPlay).performClick();
		assertTrue(awaitFrame("7e 04 01 32 ff ff ff 00 ef"));
	}

	@Test
	public void musicTabWithoutSongsAsksForThem() throws Exception {
		launch();
		showTab(3);
		// ShadowToast.reset before each click means only that click's chose_list toast can satisfy
		// the assertion.
		for (int id : new int[]{R.id.imageViewPlay, R.id.imageViewNext, R.id.imageViewPre}) {
			ShadowToast.reset();
			activity.findViewById(id).performClick();
			assertEquals(activity.getString(R.string.chose_list), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Touches the bar at two places; each sends the value it shows, in the frame made by prefix.
	 */
	private void assertBarSends(int barId, String prefix, String suffix) throws Exception {
		SeekBar bar = (SeekBar) activity.findViewById(barId);
		// -1 can never equal a progress value, so the first check always passes; the second touch
		// must then move the bar, so the two expected frames differ.
		int sent = -1;
		for (float at : new float[]{0.25f, 0.75f}) {
			LampRig.touch(bar, at, 0.5f);
			assertTrue(bar.getProgress() != sent);
			sent = bar.getProgress();
			// %02x writes the progress as two lowercase hex digits: 25 gives "19" and 75 gives
			// "4b", placed between prefix and suffix.
			assertEquals(prefix + String.format("%02x", sent) + suffix, LampRig.awaitFrame(lamp));
		}
	}

	/**
	 * Clicks list items 0 and 2 and expects each position as the formatted byte, e.g. "02". The
	 * suffix depends on the tab: 03 for RGB, 01 for dim and 02 for CT.
	 */
	private void assertModesSend(String prefix, String suffix) throws Exception {
		ListView modes = (ListView) activity.findViewById(R.id.listViewModel);
		for (int position : new int[]{0, 2}) {
			shadowOf(modes).performItemClick(position);
			assertEquals(prefix + String.format("%02x", position) + suffix, LampRig.awaitFrame(lamp));
		}
	}

	@Test
	public void rgbTabSendsModesSpeedAndBrightness() throws Exception {
		launch();
		assertModesSend("7e 05 03 ", " 03 ff ff 00 ef");
		assertBarSends(R.id.seekBarSpeed, "7e 04 02 ", " ff ff ff 00 ef");
		assertBarSends(R.id.seekBarBrightNess, "7e 04 01 ", " ff ff ff 00 ef");
		// Read straight from the activity's field after the last speed touch, so it holds the
		// speed the activity kept.
		int speed = activity.speed;
		// the next start begins from the saved speed
		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals(speed, ((SeekBar) again.findViewById(R.id.seekBarSpeed)).getProgress());
		assertEquals(String.valueOf(speed), ((TextView) again.findViewById(R.id.textViewSpeed)).getText().toString());
		again.finish();
	}

	@Test
	public void lightSwitchedOffDropsColourCommands() throws Exception {
		launch();
		View toggle = activity.findViewById(R.id.toggleButton1);
		toggle.performClick();
		// Toggling off must send the off frame and clear isLightOpen before the wheel is tried.
		assertEquals("7e 04 04 00 ff ff ff 00 ef", LampRig.awaitFrame(lamp));
		assertFalse(activity.isLightOpen);
		View wheel = activity.findViewById(R.id.imageViewPicker);
		LampRig.touch(wheel, 1f, 0.5f);
		// With the light off, the same wheel touch that sends a colour when the light is on yields
		// no frame within 500 ms.
		assertNull(lamp.nextFrame(500));
		toggle.performClick();
		assertEquals(POWER_ON, LampRig.awaitFrame(lamp));
		LampRig.touch(wheel, 1f, 0.5f);
		assertEquals("7e 07 05 03 ff 00 00 00 ef", LampRig.awaitFrame(lamp));
	}

	@Test
	public void dimTabSendsLevelAndModes() throws Exception {
		launch();
		showTab(1);
		// Same helper as the RGB tab, but the dim tab's frame puts the level after 05 01 and ends
		// ff ff 08 ef.
		assertBarSends(R.id.seekBarBrightNess, "7e 05 05 01 ", " ff ff 08 ef");
		assertModesSend("7e 05 03 ", " 01 ff ff 00 ef");
	}

	@Test
	public void ctTabSendsWarmAndCoolAddingUpTo100() throws Exception {
		launch();
		showTab(2);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarBrightNess);
		for (float at : new float[]{0.25f, 0.75f}) {
			LampRig.touch(bar, at, 0.5f);
			int warm = bar.getProgress();
			// Warm and cool always add up to 100: warm 25 gives "7e 06 05 02 19 4b ff 08 ef" and
			// the label "25 / 75".
			assertEquals(String.format("7e 06 05 02 %02x %02x ff 08 ef", warm, 100 - warm), LampRig.awaitFrame(lamp));
			assertEquals(warm + " / " + (100 - warm),
					((TextView) activity.findViewById(R.id.textViewWarmCool)).getText().toString());
		}
		assertModesSend("7e 05 03 ", " 02 ff ff 00 ef");
	}

	@Test
	public void settingTabRenamesTheAutoWifiAndRefusesAnEmptyName() throws Exception {
		// Set before launch so the settings tab shows this name when it is first drawn.
		App.getApp().setDefaultAutoWifiName("lamp-net");
		launch();
		showTab(4);
		TextView name = (TextView) activity.findViewById(R.id.textViewWifi);
		assertEquals("lamp-net", name.getText().toString());
		// "garden" is accepted. The single space then counts as empty, so the name stays "garden"
		// and alias_is_empty is the latest toast.
		for (String typed : new String[]{"garden", " "}) {
			name.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(typed);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			LampRig.idle();
		}
		assertEquals("garden", name.getText().toString());
		assertEquals("garden", App.getApp().getDefaultAutoWifiName());
		assertEquals(activity.getString(R.string.alias_is_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedConnectShowsThePanelWhoseButtonsRetrySelectAndGoBack() throws Exception {
		// With the controller closed the connect fails, and the wifi chooser panel is shown.
		// awaitCondition is used because the panel becomes visible some time after setup returns.
		lamp.close();
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View panel = activity.findViewById(R.id.wifisChoseDialog);
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.VISIBLE));

		panel.findViewById(R.id.buttonRetry).performClick();
		// Retrying while nothing is listening must end in the connect_fail toast.
		assertTrue(LampRig.awaitCondition(
				() -> activity.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast())));

		// A new controller binds the same port (the server socket sets reuse-address), so the next
		// retry connects, sends the power-on frame and hides the panel.
		lamp = LampRig.startLamp();
		panel.findViewById(R.id.buttonRetry).performClick();
		assertEquals(POWER_ON, LampRig.awaitFrame(lamp));
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.GONE));

		activity.showWifiListDialogAnimation();
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.VISIBLE));
		// Select wifi opens the system Wi-Fi settings screen and hides the panel.
		panel.findViewById(R.id.buttonSelectWifi).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.GONE));

		activity.showWifiListDialogAnimation();
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.VISIBLE));
		// The first back press only hides the panel; the second one finishes the activity.
		activity.onBackPressed();
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.GONE));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private static ScanResult scanResult(String ssid) {
		// Only SSID is filled in; the tests need nothing else from a scan result.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		return result;
	}

	@Test
	public void scanShowsTheNetworksAndJoinsOnlyAConfiguredOne() throws Exception {
		lamp.close();
		// Closing the controller first makes the initial connect fail; the panel it shows is
		// dismissed with back so that the later checks see the panel come back.
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View panel = activity.findViewById(R.id.wifisChoseDialog);
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.VISIBLE));
		activity.onBackPressed();
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.GONE));

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts disabled, so the search button has to enable it.
		wifi.setWifiEnabled(false);
		showTab(4);
		activity.findViewById(R.id.buttonOpenSearch).performClick();
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		// The scan-results broadcast closes the progress dialog and brings the panel back.
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.VISIBLE));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		activity.onBackPressed();
		assertTrue(LampRig.awaitCondition(() -> panel.getVisibility() == View.GONE));

		List<ScanResult> results = Arrays.asList(scanResult("home"), scanResult(""), scanResult("lamp-net"));
		// The empty SSID is dropped: three results give two names.
		assertArrayEquals(new String[]{"home", "lamp-net"}, activity.getString(results));
		WifiConfiguration configured = new WifiConfiguration();
		// WifiConfiguration SSIDs are written in double quotes, so this entry matches the scan
		// result "lamp-net".
		configured.SSID = "\"lamp-net\"";
		int networkId = wifi.addNetwork(configured);
		activity.showWifiListDialogAnimation(results);
		ListView list = (ListView) activity.findViewById(R.id.listViewWifis);
		LampRig.idle();
		// The list keeps all three results, so "lamp-net" sits at position 2 even though getString
		// dropped the empty one.
		assertEquals("lamp-net", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		// "home" has no saved configuration, so clicking it only shows error_retry.
		shadowOf(list).performItemClick(0);
		assertEquals(activity.getString(R.string.error_retry), ShadowToast.getTextOfLatestToast());
		lamp = LampRig.startLamp();
		// Clicking the configured network enables its network id and reconnects to the new
		// controller, which receives the power-on frame.
		shadowOf(list).performItemClick(2);
		assertEquals(networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals(POWER_ON, LampRig.awaitFrame(lamp));
	}
}
