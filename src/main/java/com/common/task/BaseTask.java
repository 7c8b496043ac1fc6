package com.common.task;

import android.os.AsyncTask;

import com.common.net.NetResult;

import java.util.HashMap;

/**
 * Runs a NetCallBack: onPreCall on the main thread, onDoInBack on a background thread with the
 * first parameter map, then onFinish on the main thread with its result. A cancelled task never
 * reaches onFinish.
 */
public class BaseTask extends AsyncTask<HashMap<String, String>, Void, NetResult> {

	private final NetCallBack netCallBack;

	public BaseTask(NetCallBack netCallBack) {
		this.netCallBack = netCallBack;
	}

	@Override
	protected void onPreExecute() {
		netCallBack.onPreCall();
	}

	@SafeVarargs
	@Override
	protected final NetResult doInBackground(HashMap<String, String>... params) {
		return netCallBack.onDoInBack(params.length > 0 ? params[0] : new HashMap<String, String>());
	}

	@Override
	protected void onPostExecute(NetResult result) {
		netCallBack.onFinish(result);
	}
}
