/*
 * Keeps one set of GATT connections, chosen by setGroupName, and fans each command frame out to
 * them. A connection counts as a lamp only after it connects and service discovery finds the
 * SERVICE_UUID service. Bluetooth callbacks fill and empty lamps while write iterates it. Commands
 * sent before any lamp is ready reach nothing and report nothing. Every command method builds an
 * int frame and passes it through send and then write.
 */
package com.ixtavia.ble.net;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.common.uitl.Tool;
import com.ixtavia.ble.db.GroupDevice;
import com.ixtavia.ble.db.GroupDeviceDao;
import com.ixtavia.wifi.App;
import com.ixtavia.wifi.bean.MyColor;
import com.welvolin.spi.net.NetExceptionInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes WifiConenction's nine-byte frames (0x7e ... 0xef) to the write characteristic of every
 * ready lamp, and routes each command's exception to exceptionCallBack, as NetConnect does.
 */
public class NetConnectBle {
    /**
     * Lamps are recognised by this service, and its characteristic receives the frames.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static NetConnectBle netConnectBle;
    private NetExceptionInterface exceptionCallBack;
    /**
     * Every connection opened, ready or not, so that setGroupName can close them all.
     */
    private final ArrayList<BluetoothGatt> gatts = new ArrayList<BluetoothGatt>();
    // The lamps whose services are discovered, with their write characteristic.
    private final Map<BluetoothGatt, BluetoothGattCharacteristic> lamps = new ConcurrentHashMap<BluetoothGatt, BluetoothGattCharacteristic>();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A lamp joins lamps only once discovery finishes, in onServicesDiscovered.
                gatt.discoverServices();
            } else {
                // Any other state, such as a disconnect, stops frames going to that lamp; its
                // connection stays in gatts until the next setGroupName.
                lamps.remove(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // A device without the service stays connected but is never written to.
            if (service != null) {
                lamps.put(gatt, service.getCharacteristic(CHARACTERISTIC_UUID));
            }
        }
    };

    public static NetConnectBle getInstance() {
        if (netConnectBle == null) {
            netConnectBle = new NetConnectBle();
        }
        return netConnectBle;
    }

    /**
     * Passing null turns reporting off again.
     */
    public void setExceptionCallBack(NetExceptionInterface exceptionCallBack) {
        this.exceptionCallBack = exceptionCallBack;
    }

    /**
     * Drops the lamps picked before, then connects to the bonded devices: all of them when
     * groupName is null, otherwise those GroupDeviceDao lists under groupName.
     */
    public void setGroupName(String groupName) {
        // Closing before clearing matters: once dropped from gatts, a connection could no longer
        // be closed here.
        for (BluetoothGatt gatt : gatts) {
            gatt.close();
        }
        gatts.clear();
        lamps.clear();
        ArrayList<String> addresses = new ArrayList<String>();
        if (groupName != null) {
            // Reads all rows and filters them in memory; a group with no rows yields no addresses,
            // so no device is connected.
            for (GroupDevice groupDevice : new GroupDeviceDao(App.getApp()).getAllGroupDevices()) {
                if (groupName.equals(groupDevice.getGroupName())) {
                    addresses.add(groupDevice.getAddress());
                }
            }
        }
        BluetoothManager manager = (BluetoothManager) App.getApp().getSystemService(Context.BLUETOOTH_SERVICE);
        // Only bonded devices are considered, so a listed address that is not bonded is never
        // connected.
        for (BluetoothDevice device : manager.getAdapter().getBondedDevices()) {
            if (groupName == null || addresses.contains(device.getAddress())) {
                // With autoConnect false, the connection is attempted now rather than waiting for
                // the device to appear.
                gatts.add(device.connectGatt(App.getApp(), false, gattCallback));
            }
        }
    }

    public void turnOn() {
        send(new int[]{0x7e, 0x04, 0x04, 0x01, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void turnOff() {
        send(new int[]{0x7e, 0x04, 0x04, 0x00, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void setRgb(int r, int g, int b) {
        send(new int[]{0x7e, 0x07, 0x05, 0x03, r, g, b, 0x00, 0xef});
    }

    public void setRgbMode(int model) {
        send(new int[]{0x7e, 0x05, 0x03, model, 0x03, 0xff, 0xff, 0x00, 0xef});
    }

    public void setSpeed(int speed) {
        send(new int[]{0x7e, 0x04, 0x02, speed, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void setBrightness(int brightness) {
        send(new int[]{0x7e, 0x04, 0x01, brightness, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void setColorWarmModel(int model) {
        send(new int[]{0x7e, 0x05, 0x03, model, 0x02, 0xff, 0xff, 0x00, 0xef});
    }

    public void setDimModel(int model) {
        send(new int[]{0x7e, 0x05, 0x03, model, 0x01, 0xff, 0xff, 0x00, 0xef});
    }

    public void setDim(int dim) {
        send(new int[]{0x7e, 0x05, 0x05, 0x01, dim, 0xff, 0xff, 0x08, 0xef});
    }

    public void setColorWarm(int warm, int cool) {
        send(new int[]{0x7e, 0x06, 0x05, 0x02, warm, cool, 0xff, 0x08, 0xef});
    }

    /**
     * The BLE-only frames: command 0x08 switches the on timer and 0x09 sets its time and model,
     * 0x0a switches the off timer and 0x0b sets its time.
     */
    public void turnOnOffTimerOn(int onOrOff) {
        send(new int[]{0x7e, 0x04, 0x08, onOrOff, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void timerOn(int hour, int minute, int model) {
        send(new int[]{0x7e, 0x06, 0x09, hour, minute, model, 0xff, 0x00, 0xef});
    }

    public void turnOnOrOffTimerOff(int onOrOff) {
        send(new int[]{0x7e, 0x04, 0x0a, onOrOff, 0xff, 0xff, 0xff, 0x00, 0xef});
    }

    public void timerOff(int hour, int minute) {
        send(new int[]{0x7e, 0x05, 0x0b, hour, minute, 0xff, 0xff, 0x00, 0xef});
    }

    /**
     * Command 0x0c, one frame per colour: the style, the colour and its place in the list.
     */
    public void setDiy(ArrayList<MyColor> colors, int style) {
        // An empty list sends no frame; the index i travels as the frame's eighth byte.
        for (int i = 0; i < colors.size(); i++) {
            MyColor color = colors.get(i);
            send(new int[]{0x7e, 0x07, 0x0c, style, color.r, color.g, color.b, i, 0xef});
        }
    }

    /**
     * Every command goes through here: any Exception goes to exceptionCallBack, and with no
     * callback set it is lost.
     */
    private void send(int[] msg) {
        // Because of this catch, no command method throws, even when every lamp refuses the write.
        try {
            write(msg);
        } catch (Exception e) {
            if (exceptionCallBack != null) {
                exceptionCallBack.onException(e);
            }
        }
    }

    /**
     * Synchronized, so each lamp's setValue and writeCharacteristic for one frame finish before
     * another caller's frame is set.
     */
    private synchronized void write(int[] msg) throws Exception {
        byte[] frame = new byte[msg.length];
        for (int i = 0; i < msg.length; i++) {
            // The cast keeps the low eight bits: 0xef becomes the byte 0xef (-17 as a Java byte),
            // and 300 would become 0x2c.
            frame[i] = Tool.int2bytearray(msg[i])[0];
        }
        ArrayList<String> refused = new ArrayList<String>();
        // lamps is a ConcurrentHashMap, so callbacks may add or remove lamps during this loop
        // without a ConcurrentModificationException.
        for (Map.Entry<BluetoothGatt, BluetoothGattCharacteristic> lamp : lamps.entrySet()) {
            BluetoothGattCharacteristic characteristic = lamp.getValue();
            characteristic.setValue(frame);
            // A false return means the write was not started; the loop still tries every other
            // lamp before failing.
            if (!lamp.getKey().writeCharacteristic(characteristic)) {
                refused.add(lamp.getKey().getDevice().getAddress());
            }
        }
        if (!refused.isEmpty()) {
            // One exception covers the whole frame and names every refusing address.
            throw new IOException("write failed: " + TextUtils.join(", ", refused));
        }
    }
}
