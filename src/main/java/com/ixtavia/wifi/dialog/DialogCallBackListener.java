/*
 * Subclasses must implement onCallBack; onDo is an optional hook that does nothing by default.
 */
package com.ixtavia.wifi.dialog;

public abstract class DialogCallBackListener {
	public abstract void onCallBack(boolean isDoSomething,String result);

    public void onDo(){}
}
