/*
 * Checks which bonded lamps a start sends to, with and without a group extra, how a refused write
 * is logged while other lamps still receive, and the frames of NetConnectBle's timer and DIY
 * calls. Each test bonds its lamps and launches through BleRig, then reads each lamp's list in
 * BleRig.frames.
 */
package com.ixtavia.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;

import com.ixtavia.ble.net.NetConnectBle;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.bean.MyColor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The lamps a BLE start picks and a failing write; and the frames of the
 * BLE-only commands.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectBleTest {
    static final String A = "AA:00:00:00:00:01";
    static final String B = "AA:00:00:00:00:02";
    static final String C = "AA:00:00:00:00:03";
    static final String OFF = "7e 04 04 00 ff ff ff 00 ef";
    static final String ON = "7e 04 04 01 ff ff ff 00 ef";

    @After
    public void tearDown() {
        BleRig.close();
    }

    private static void switchOffAndOn(MainBleActivity activity) {
        // Two taps on the light switch write OFF and then ON to every lamp the start picked.
        activity.findViewById(R.id.toggleButton1).performClick();
        activity.findViewById(R.id.toggleButton1).performClick();
    }

    @Test
    public void everyBondedLampWithoutAGroupOnlyTheGroupsLampsWithOne() {
        // Without a group, every bonded lamp gets both frames.
        switchOffAndOn(BleRig.start(null, BleRig.bond(A, B, C)));
        for (String lamp : new String[]{A, B, C}) {
            assertEquals(List.of(OFF, ON), BleRig.frames.get(lamp));
        }
        BleRig.close();

        // The group rows stay after close, so the second start with "kitchen" picks only A; B has
        // no group and C is in hall.
        BleRig.addToGroup(A, "kitchen");
        BleRig.addToGroup(C, "hall");
        BluetoothDevice[] lamps = BleRig.bond(A, B, C);
        switchOffAndOn(BleRig.start("kitchen", lamps));
        assertEquals(List.of(OFF, ON), BleRig.frames.get(A));
        assertEquals(List.of(), BleRig.frames.get(B));
        assertEquals(List.of(), BleRig.frames.get(C));
    }

    /**
     * A refuses the off frame and B the on frame, so that one of the two refusing lamps comes
     * first in NetConnectBle's map whatever its order.
     */
    @Test
    public void aWriteTheLampRefusesReachesOnExceptionAndTheOtherLampStillGetsTheFrame() {
        BluetoothDevice[] lamps = BleRig.bond(A, B);
        MainBleActivity activity = BleRig.start(null, lamps);
        ShadowBluetoothGatt a = shadowOf(shadowOf(lamps[0]).getBluetoothGatts().get(0));
        ShadowBluetoothGatt b = shadowOf(shadowOf(lamps[1]).getBluetoothGatts().get(0));
        // The write result is changed between the taps, so A refuses only OFF and B refuses only
        // ON.
        a.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        activity.findViewById(R.id.toggleButton1).performClick();
        a.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        b.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        activity.findViewById(R.id.toggleButton1).performClick();
        for (String lamp : new String[]{A, B}) {
            // Both refusals are logged under the tag "ble" with the refusing lamp's address.
            assertTrue(ShadowLog.getLogsForTag("ble").stream().anyMatch(log -> log.msg.equals("esg:write failed: " + lamp)));
        }
        // A refused write leaves no frame, and each lamp still has the frame it accepted.
        assertEquals(List.of(ON), BleRig.frames.get(A));
        assertEquals(List.of(OFF), BleRig.frames.get(B));
    }

    @Test
    public void bleOnlyCommandsWriteTheirOwnFrames() {
        BleRig.start(null, BleRig.bond(A));
        // The instance that the start has just connected to A.
        NetConnectBle ble = NetConnectBle.getInstance();
        ble.turnOnOffTimerOn(1);
        // timerOn's 6, 45 and 1 appear as 06 2d 01, and timerOff's 22 and 10 appear as 16 0a.
        ble.timerOn(6, 45, 1);
        ble.turnOnOrOffTimerOff(0);
        ble.timerOff(22, 10);
        // Each colour becomes one 0c frame with 02 taken from the last argument, then its red,
        // green and blue as bytes (128 is 80), then its position 00 or 01.
        ble.setDiy(new ArrayList<>(List.of(new MyColor(255, 128, 0), new MyColor(0, 0, 255))), 2);
        assertEquals(List.of("7e 04 08 01 ff ff ff 00 ef", "7e 06 09 06 2d 01 ff 00 ef",
                "7e 04 0a 00 ff ff ff 00 ef", "7e 05 0b 16 0a ff ff 00 ef",
                "7e 07 0c 02 ff 80 00 00 ef", "7e 07 0c 02 00 00 ff 01 ef"), BleRig.frames.get(A));
    }
}
