/*
 * Base class for one page of the main tab activity. The constructor stores the activity and then
 * calls the subclass's initView, which is expected to build mContentView. The lifecycle hooks are
 * empty by default, and back returns true.
 */
package com.ixtavia.wifi.view.frame;

import android.content.Intent;
import android.view.View;

import com.ixtavia.wifi.activity.MainTabActivity;

public abstract class SubTabView
{
	protected MainTabActivity mActivity;
	protected View mContentView;
	/**
	 * initView runs before subclass field initializers, so only mActivity is ready at that point.
	 */
	public SubTabView(MainTabActivity activity)
	{
		this.mActivity =activity;
		this.initView();
	}
	
	public abstract void initView();
	
	public void onResume(){}
	public void onPause(){}
	public void onDestroy(){}
	public void refreshData(){}
	public abstract void onShow();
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
	public MainTabActivity getActivity()
	{
		return mActivity;
	}
	
	public View createView(int viewId){
		return View.inflate(getActivity(), viewId, null);
	}
	
	/**
	 * Needs mContentView to be set by initView first.
	 */
	public View findViewById(int viewId){
		return mContentView.findViewById(viewId);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
}
