/*
 * Prepares and ends MainBleActivity runs against Robolectric's Bluetooth shadows. bond registers
 * the lamp addresses and clears their frame lists, start launches the activity and wires each GATT
 * connection it opened, and close ends the run. Each wired connection passes connection and
 * discovery events to the app's own callback and records every successful characteristic write, as
 * hex under the lamp's address in frames, which received polls. bond must come before start,
 * because connect looks up the lists that bond created.
 */
package com.ixtavia.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixtavia.LampRig;
import com.ixtavia.ble.db.GroupDeviceDao;
import com.ixtavia.ble.net.NetConnectBle;
import com.ixtavia.ledble.R;
import com.ixtavia.wifi.activity.EditColorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ledcontroller.LedController;

/**
 * The BLE start's steps, shared by BleStart and the tests: lamps bonded through
 * ShadowBluetoothAdapter, MainBleActivity launched, each lamp's GATT connection and service
 * discovery completed through the shadows, and every frame a lamp receives recorded as hex.
 */
public final class BleRig {
    /**
     * When set, each recorded frame is also printed together with the lamp's address.
     */
    public static boolean echo;
    /**
     * Static, so it is shared by every test in the JVM; bond clears it, and the LinkedHashMap
     * keeps bond order. The lists are synchronized because frames can arrive from threads other
     * than the test's, as the music tab's frames do.
     */
    public static final Map<String, List<String>> frames = new LinkedHashMap<>();
    /**
     * Controller of the running activity, kept for close; null when no activity is running.
     */
    private static ActivityController<MainBleActivity> controller;

    private BleRig() {
    }

    public static BluetoothDevice[] bond(String... addresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice[] devices = new BluetoothDevice[addresses.length];
        frames.clear();
        for (int i = 0; i < addresses.length; i++) {
            devices[i] = adapter.getRemoteDevice(addresses[i]);
            frames.put(addresses[i], Collections.synchronizedList(new ArrayList<>()));
        }
        // Replaces the bonded set with just these devices, which the app then finds as its lamps.
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(devices)));
        return devices;
    }

    public static void addToGroup(String address, String group) {
        // Written straight into the app's database, so the row still holds for later starts in the
        // same test.
        ContentValues row = new ContentValues();
        row.put(GroupDeviceDao.COLUMN_ADDRESS, address);
        row.put(GroupDeviceDao.COLUMN_GROUP, group);
        new GroupDeviceDao.DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(GroupDeviceDao.TABLE, null, row);
    }

    /**
     * Launches MainBleActivity, with the "group" extra when group is not null, and connects every
     * lamp it asked for.
     */
    public static MainBleActivity start(String group, BluetoothDevice... devices) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainBleActivity.class);
        if (group != null) {
            intent.putExtra("group", group);
        }
        // Counts each device's GATT connections before the launch, so that only the connections
        // this launch opens are wired, even if the device already holds connections from an
        // earlier one.
        int[] before = new int[devices.length];
        for (int i = 0; i < devices.length; i++) {
            before[i] = shadowOf(devices[i]).getBluetoothGatts().size();
        }
        // setup runs create, start, resume and visible, and the app opens its GATT connections
        // during these steps.
        controller = Robolectric.buildActivity(MainBleActivity.class, intent).setup();
        for (int i = 0; i < devices.length; i++) {
            List<BluetoothGatt> gatts = shadowOf(devices[i]).getBluetoothGatts();
            for (BluetoothGatt gatt : gatts.subList(before[i], gatts.size())) {
                connect(devices[i].getAddress(), gatt);
            }
        }
        return controller.get();
    }

    private static void connect(String address, BluetoothGatt gatt) {
        // Gives the GATT one primary service with a writable characteristic, under the UUIDs
        // NetConnectBle uses, for service discovery to find.
        BluetoothGattService service = new BluetoothGattService(NetConnectBle.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NetConnectBle.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        // The app's callback is taken before it is replaced, so that the wrapper can forward to
        // it.
        BluetoothGattCallback app = shadow.getGattCallback();
        List<String> received = frames.get(address);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            // Write completions are recorded and not passed on to the app. A write the shadow
            // refuses produces no call and so no frame, as NetConnectBleTest shows.
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String frame = LedController.toHex(c.getValue());
                received.add(frame);
                if (echo) {
                    System.out.println("BLE start: " + address + " received " + frame);
                }
            }
        });
        // The connection is simulated last, after the wrapper is in place, so the app's reaction
        // to the connected state and its discovery both pass through the wrapper.
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
    }

    public static boolean received(String address, String frame) throws InterruptedException {
        // Polls until the frame appears anywhere in the lamp's list, in any position.
        return LampRig.awaitCondition(() -> frames.get(address).contains(frame));
    }

    public static void tab(MainBleActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.linearLayoutTabs)).getChildAt(index).performClick();
        // Idles the main looper for 50 ms after the tab click, so that work posted by the switch
        // runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Taps textViewEdit, chooses the given colour blocks in EditColorActivity, saves, and hands
     * its result back to the activity.
     */
    public static void editColors(MainBleActivity activity, int... blocks) {
        activity.findViewById(R.id.textViewEdit).performClick();
        // The request the activity started is replayed into a real EditColorActivity, and its
        // result goes back through receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditColorActivity edit = Robolectric.buildActivity(EditColorActivity.class, request).setup().get();
        for (int block : blocks) {
            edit.findViewById(block).performClick();
        }
        edit.findViewById(R.id.buttonSave).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Finishes and destroys the activity so that the music tab's threads stop sending.
     */
    public static void close() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
            // Setting controller to null makes a second close do nothing, such as tearDown's close
            // after a test has already closed.
            controller = null;
        }
    }
}
