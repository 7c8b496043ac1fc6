/*
 * Callback telling a caller which choice closed the network-error dialog.
 */
package com.welvolin.spi.dialog;

public interface DialogCallBackListener {
    public final static int type_retry = 0x1;
    public final static int type_wifi = 0X2;
    public final static int type_cancell = 0x3;

    public void onresult(int type);
}
