/*
 * Adapts a list of Wi-Fi scan results to a ListView, one built-in single-text row per result. The
 * adapter keeps the caller's list itself, not a copy.
 */
package com.ixtavia.wifi.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per scan result, showing its SSID.
 */
public class WifiAdapter extends BaseAdapter {
	private final Context context;
	private final List<ScanResult> results;

	public WifiAdapter(Context context, List<ScanResult> results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never asks for items.
		return results == null ? 0 : results.size();
	}

	@Override
	public ScanResult getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is offered; reused rows just get new
			// text.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).SSID);
		return convertView;
	}
}
