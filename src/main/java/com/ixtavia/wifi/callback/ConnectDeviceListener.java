/*
 * Single-method callback that receives a boolean success flag on connect.
 */
package com.ixtavia.wifi.callback;

public interface ConnectDeviceListener {
    void onConnect(boolean success);
}
