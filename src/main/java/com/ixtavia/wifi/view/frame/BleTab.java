/*
 * Holds a row of BLE tab indicators in a horizontal LinearLayout and keeps one of them checked.
 * addTab appends each indicator to the tabs list and its view to the container, and wires a click
 * on it to checkTab followed by the optional OnTabClickListener. check(index) does the same from
 * code. checkTab walks every stored indicator, checking the one passed and unchecking the rest.
 */
package com.ixtavia.wifi.view.frame;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtavia.ledble.R;

import java.util.ArrayList;

public class BleTab{

	private LinearLayout tabContainer;
	private View rootView;
	private Activity activity;
	/**
	 * Indicators in the order they were added; check(int) indexes into this list.
	 */
	private ArrayList<BleSingleTabInidcatorView>tabs;
	private  ArrayList<View> indicators = new ArrayList<View>();
	private OnTabClickListener onTabClickListener;
	
	
	
	
	public BleTab(Activity activity){
		this.rootView  = View.inflate(activity, R.layout.tab_buttons_view, null);
		this.tabContainer =(LinearLayout) this.rootView.findViewById(R.id.linearLayoutTabs);
		this.tabs        = new ArrayList<BleSingleTabInidcatorView>();
	}
	
	
	
	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException. The listener fires even if that
	 * tab was already checked. Example: with three tabs, check(1) checks the second and unchecks
	 * the first and third.
	 */
	public void check(int index){
		BleSingleTabInidcatorView tabIndicator = this.tabs.get(index);
		this.checkTab(tabIndicator);
		if(this.onTabClickListener!=null){
		    this.onTabClickListener.onClick(tabIndicator);
		}
	}
	
	
	
	public void addTab(final BleSingleTabInidcatorView tabIndicator){
		this.tabs.add(tabIndicator);
		// Each tab gets weight 1.0, so the row's spare width is split equally among the tabs.
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		View view =tabIndicator.getView(); 
		this.indicators.add(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BleTab.this.checkTab(tabIndicator);
				if(BleTab.this.onTabClickListener!=null){
					BleTab.this.onTabClickListener.onClick(tabIndicator);
				}
			}
		});
		
		this.tabContainer.addView(view,lp);
	}
	
	public ArrayList<BleSingleTabInidcatorView> getTabs(){
		return this.tabs;
	}
	
	
	
	/**
	 * Forgets every indicator and its view but keeps the listener.
	 */
	public void clearTabs(){
		this.tabContainer.removeAllViews();
		this.tabs.clear();
		this.indicators.clear();
	}
	
	/**
	 * Compares with equals, which is identity because the indicator class does not override it. An
	 * indicator that is not in the list leaves every tab unchecked.
	 */
	public void checkTab(BleSingleTabInidcatorView tabIndicator){
		int isize=this.tabs.size();
			for(int i =0;i<isize;i++){
				BleSingleTabInidcatorView  indicator =this.tabs.get(i);
				if(indicator.equals(tabIndicator)){
					indicator.check();
				}else{
					indicator.uncheck();
				}
			}
	}
	
	public View getView(){
		return this.rootView;
	}

    public OnTabClickListener getOnTabClickListener() {
		return onTabClickListener;
	}

	public interface OnTabClickListener{
		 public void onClick(BleSingleTabInidcatorView tabIndicator);
	}
	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}


}
