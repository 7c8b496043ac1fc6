package com.common.task;

import com.common.net.NetResult;

import java.util.HashMap;

/**
 * The three steps of a BaseTask: before, in the background, and after with the background result.
 */
public interface NetCallBack {
	void onPreCall();

	NetResult onDoInBack(HashMap<String, String> paramMap);

	void onFinish(NetResult result);
}
