package com.ixtavia.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.widget.ToggleButton;

import com.ixtavia.LampRig;
import com.ixtavia.ledble.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The BLE controller's start (README): a stand-in lamp bonded through ShadowBluetoothAdapter
 * (filed under the group named by -Dgroup=... when one is given), MainBleActivity launched and
 * connected to it, a tap on the colour wheel and on the light switch, every frame the lamp
 * receives printed, and target/ble-start.png saved. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BleStart {
    static final String LAMP = "11:22:33:44:55:66";

    @After
    public void tearDown() {
        BleRig.close();
    }

    @Test
    public void start() throws Exception {
        String group = System.getProperty("group");
        BleRig.echo = true;
        BluetoothDevice[] lamp = BleRig.bond(LAMP);
        if (group != null) {
            BleRig.addToGroup(LAMP, group);
        }
        MainBleActivity activity = BleRig.start(group, lamp);
        System.out.println("BLE start: group " + group + ", GATT connections to " + LAMP + ": "
                + shadowOf(lamp[0]).getBluetoothGatts().size());
        LampRig.touch(activity.findViewById(R.id.imageViewPicker), 1f, 0.5f);
        ((ToggleButton) activity.findViewById(R.id.toggleButton1)).performClick();
        ((ToggleButton) activity.findViewById(R.id.toggleButton1)).performClick();
        System.out.println("BLE start: screen saved to " + LampRig.saveScreen(activity, "ble-start.png"));
    }
}
