/*
 * Base class for one page of the BLE main activity. The constructor stores the activity, opens the
 * private "DIY" shared preferences and then calls initView, which subclasses use to build
 * mContentView. The lifecycle hooks do nothing by default, and back returns true.
 */
package com.ixtavia.wifi.view.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ixtavia.ble.MainBleActivity;

public abstract class BleSubTabView
{
	protected MainBleActivity mActivity;
	protected View mContentView;
	protected SharedPreferences sp;

	/**
	 * initView runs inside this constructor, before subclass field initializers, so there it can
	 * rely only on mActivity and sp.
	 */
	public BleSubTabView(MainBleActivity activity)
	{
		this.mActivity = activity;
		this.sp = this.mActivity.getSharedPreferences("DIY", Context.MODE_PRIVATE);
		this.initView();
	}
	
	public void onResume(){}
	public void onPause(){}
	public void onDestroy(){}
	public void refreshData(){}
	public abstract void onShow();
	public abstract void initView();
	public boolean back()
	{
		return true;
	}

	/**
	 * @return 返回 mContentView
	 */
	public View getView()
	{
		return mContentView;
	}

	/**
	 * @return 返回 mActivity
	 */
	public MainBleActivity getActivity()
	{
		return mActivity;
	}

	public View createView(int viewId)
	{
		return View.inflate(getActivity(), viewId, null);
	}

	/**
	 * Works only after initView has set mContentView.
	 */
	public View findViewById(int viewId)
	{
		return mContentView.findViewById(viewId);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
}
