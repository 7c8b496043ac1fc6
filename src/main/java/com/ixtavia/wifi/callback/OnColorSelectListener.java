/*
 * Single-method callback that hands a selected color to the listener as an int.
 */
package com.ixtavia.wifi.callback;

/**
 * 颜色选择监听
 */
public interface OnColorSelectListener {
    void onColorSelect(int color);
}
