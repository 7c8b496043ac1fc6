/*
 * Checks the exact frames that the RGB, DM, CT and Timer tabs write to one connected lamp. setUp
 * launches and connects the lamp through BleRig, and each step then drives views. expect compares
 * the lamp's whole frame list in order and then clears it, so each group of assertions sees only
 * the frames of its own steps. Launching and connecting write no frame, since otherwise the first
 * expect would fail.
 */
package com.ixtavia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtavia.LampRig;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.view.frame.BleSingleTabInidcatorView;
import com.ixtavia.wifi.view.frame.BleTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The BLE controller's RGB, DM, CT and Timer tabs, each reaching the lamp as its
 * frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBleActivityTest {
    static final String LAMP = "BB:00:00:00:00:01";
    private MainBleActivity activity;

    @Before
    public void setUp() {
        activity = BleRig.start(null, BleRig.bond(LAMP));
    }

    @After
    public void tearDown() {
        BleRig.close();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void expect(String... frames) {
        // The comparison is exact and ordered, against everything received since the last clear.
        assertEquals(List.of(frames), BleRig.frames.get(LAMP));
        BleRig.frames.get(LAMP).clear();
    }

    private void pickModes(int... positions) {
        for (int position : positions) {
            // Clicks items in listViewModel, on whichever tab is showing.
            shadowOf((ListView) view(R.id.listViewModel)).performItemClick(position);
        }
    }

    @Test
    public void rgbTabSendsColourModeSpeedBrightnessSwitchAndDiy() {
        // The two ends of the colour picker give two different colour frames.
        LampRig.touch(view(R.id.imageViewPicker), 1f, 0.5f);
        LampRig.touch(view(R.id.imageViewPicker), 0f, 0.5f);
        // Mode frames carry the list position, 00 or 02, in their fourth byte, and 03 in the fifth
        // on this tab; the DM tab sends 01 there and the CT tab sends 02.
        pickModes(0, 2);
        expect("7e 07 05 03 ff 00 00 00 ef", "7e 07 05 03 00 ff ff 00 ef",
                "7e 05 03 00 03 ff ff 00 ef", "7e 05 03 02 03 ff ff 00 ef");

        // Speed at 0.3 and 0.6 across gives 0x1e (30) and 0x3c (60); brightness at 0.8 and 0.2
        // gives 0x50 (80) and 0x14 (20). 60 and 20 are the progress values the restart reads back.
        LampRig.touch(view(R.id.seekBarSpeed), 0.3f, 0.5f);
        LampRig.touch(view(R.id.seekBarSpeed), 0.6f, 0.5f);
        LampRig.touch(view(R.id.seekBarBrightNess), 0.8f, 0.5f);
        LampRig.touch(view(R.id.seekBarBrightNess), 0.2f, 0.5f);
        expect("7e 04 02 1e ff ff ff 00 ef", "7e 04 02 3c ff ff ff 00 ef",
                "7e 04 01 50 ff ff ff 00 ef", "7e 04 01 14 ff ff ff 00 ef");

        // While the light is off the colour is not sent.
        view(R.id.toggleButton1).performClick();
        LampRig.touch(view(R.id.imageViewPicker), 1f, 0.5f);
        view(R.id.toggleButton1).performClick();
        expect("7e 04 04 00 ff ff ff 00 ef", "7e 04 04 01 ff ff ff 00 ef");

        ((ViewGroup) view(R.id.segmentStyle)).getChildAt(1).performClick();
        // Style 1 with two blocks gives two 0c frames, numbered 00 and 01 in the byte before ef;
        // style 2 with one block gives one frame. The fourth byte is the style index.
        BleRig.editColors(activity, R.id.viewColor1, R.id.viewColor3);
        ((ViewGroup) view(R.id.segmentStyle)).getChildAt(2).performClick();
        BleRig.editColors(activity, R.id.viewColor2);
        expect("7e 07 0c 01 ff 00 00 00 ef", "7e 07 0c 01 00 00 ff 01 ef", "7e 07 0c 02 00 ff 00 00 ef");

        // Speed and brightness come back on the next start.
        BleRig.close();
        // A new bond and start load the saved speed 60 and brightness 20 back into the bars.
        activity = BleRig.start(null, BleRig.bond(LAMP));
        assertEquals(60, ((SeekBar) view(R.id.seekBarSpeed)).getProgress());
        assertEquals(20, ((SeekBar) view(R.id.seekBarBrightNess)).getProgress());
    }

    @Test
    public void clearedTabsGiveWayToTheTabsAddedAfter() {
        // Reaches the tab strip through the activity's private mTab field; index 2 is the CT tab.
        BleTab tab = ReflectionHelpers.getField(activity, "mTab");
        BleSingleTabInidcatorView ct = tab.getTabs().get(2);
        tab.clearTabs();
        tab.addTab(ct);
        // After the clear, the re-added CT tab is the only tab, at index 0, so check(0) selects
        // it.
        tab.check(0);
        assertEquals(1, tab.getTabs().size());
        assertTrue(ct.isChecked());
    }

    @Test
    public void dimAndCtTabsSendLevelsAndModes() {
        BleRig.tab(activity, 1);
        // DM brightness at a quarter and three quarters across gives 0x19 (25) and 0x4b (75).
        LampRig.touch(view(R.id.seekBarBrightNess), 0.25f, 0.5f);
        LampRig.touch(view(R.id.seekBarBrightNess), 0.75f, 0.5f);
        pickModes(0, 2);
        expect("7e 05 05 01 19 ff ff 08 ef", "7e 05 05 01 4b ff ff 08 ef",
                "7e 05 03 00 01 ff ff 00 ef", "7e 05 03 02 01 ff ff 00 ef");

        BleRig.tab(activity, 2);
        // CT at 0.4 and 0.9 across gives the pairs 0x28 0x3c (40, 60) and 0x5a 0x0a (90, 10). Each
        // pair sums to 100, and the last pair matches the "90 / 10" label.
        LampRig.touch(view(R.id.seekBarBrightNess), 0.4f, 0.5f);
        LampRig.touch(view(R.id.seekBarBrightNess), 0.9f, 0.5f);
        pickModes(1, 2);
        expect("7e 06 05 02 28 3c ff 08 ef", "7e 06 05 02 5a 0a ff 08 ef",
                "7e 05 03 01 02 ff ff 00 ef", "7e 05 03 02 02 ff ff 00 ef");
        assertEquals("90 / 10", ((TextView) view(R.id.textViewWarmCool)).getText().toString());
    }

    private void pickTime(int row, int hour, int minute) {
        // Tapping the row opens a TimePickerDialog; the time is set, OK is pressed, and the looper
        // is idled so the result is handled before the frames are checked.
        view(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LampRig.idle();
    }

    @Test
    public void timerTabSwitchesAndSetsBothTimers() {
        BleRig.tab(activity, 4);
        // The on and off timer switches send 01, then 00, on commands 08 and 0a.
        view(R.id.toggleOn).performClick();
        view(R.id.toggleOff).performClick();
        view(R.id.toggleOn).performClick();
        view(R.id.toggleOff).performClick();
        expect("7e 04 08 01 ff ff ff 00 ef", "7e 04 0a 01 ff ff ff 00 ef",
                "7e 04 08 00 ff ff ff 00 ef", "7e 04 0a 00 ff ff ff 00 ef");

        // 7:30 goes out as 07 1e followed by 00. After item 2 is chosen in the mode dialog, 21:05
        // goes out as 15 05 02. The off time 23:45 becomes 17 2d.
        pickTime(R.id.linearLayoutTimerOn, 7, 30);
        view(R.id.textViewModelText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        pickTime(R.id.linearLayoutTimerOn, 21, 5);
        pickTime(R.id.linearLayoutTimerOff, 23, 45);
        expect("7e 06 09 07 1e 00 ff 00 ef", "7e 06 09 15 05 02 ff 00 ef", "7e 05 0b 17 2d ff ff 00 ef");
        assertEquals("Last colour", ((TextView) view(R.id.textViewModelText)).getText().toString());
        assertEquals("21:05", ((TextView) view(R.id.textViewOnTime)).getText().toString());
        assertEquals("23:45", ((TextView) view(R.id.textViewOffTime)).getText().toString());
    }
}
