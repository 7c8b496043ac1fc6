package com.ixtavia.ble.net;

import com.ixtavia.wifi.bean.MyColor;
import com.welvolin.spi.net.NetExceptionInterface;

import java.util.ArrayList;

// SHELL: made real by the BLE issue.
public class NetConnectBle {
    private static NetConnectBle netConnectBle;

    public static NetConnectBle getInstance() {
        if (netConnectBle == null) {
            netConnectBle = new NetConnectBle();
        }
        return netConnectBle;
    }

    public void setExceptionCallBack(NetExceptionInterface exceptionCallBack) {}
    public void setGroupName(String groupName) {}
    public void turnOn() {}
    public void turnOff() {}
    public void turnOnOffTimerOn(int onOrOff) {}
    public void timerOn(int hour, int minute, int model) {}
    public void turnOnOrOffTimerOff(int onOrOff) {}
    public void timerOff(int hour, int minute) {}
    public void setRgb(int r, int g, int b) {}
    public void setDim(int dim) {}
    public void setDimModel(int model) {}
    public void setRgbMode(int model) {}
    public void setSpeed(int speed) {}
    public void setDiy(ArrayList<MyColor> colors, int style) {}
    public void setBrightness(int brightness) {}
    public void setColorWarm(int warm, int cool) {}
    public void setColorWarmModel(int model) {}
}
