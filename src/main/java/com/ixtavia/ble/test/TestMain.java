/*
 * Android instrumentation tests that log results instead of asserting them. One computes the time
 * from today's 23:01 to now, one reads GroupDevice rows through GroupDeviceDao and calls
 * deleteByGroup, and one logs the network type and the bytes of a small stream.
 */
package com.ixtavia.ble.test;

import android.annotation.SuppressLint;
import android.test.AndroidTestCase;

import com.common.uitl.LogUtil;
import com.common.uitl.NetTool;
import com.common.uitl.NumberHelper;
import com.ixtavia.ble.db.GroupDevice;
import com.ixtavia.ble.db.GroupDeviceDao;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TestMain extends AndroidTestCase {
	public TestMain() {

	}

	public void testTime() throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		Date nowDate = ca.getTime();
		String ymd = sdf2.format(nowDate);
		String sd = sdf.format(nowDate);
		int hour = 23;
		int minute = 1;
		String then = ymd + " " + NumberHelper.LeftPad_Two_Zero(hour) + ":" + NumberHelper.LeftPad_Two_Zero(minute);
		Date thenDate = sdf.parse(then);
		// Seconds from today's 23:01 to now; before 23:01 it is negative, e.g. at 22:59:30 it is
		// -90, logged as minutes -1 and remainder -30 because Java division truncates toward zero.
		long second = (nowDate.getTime() - thenDate.getTime()) / 1000;
		LogUtil.i("ble", "xxxx" + second + "munite:" + second / 60 + " secondd:" + second % 60);

	}

	public void testGetTest() throws Exception {
		GroupDeviceDao groupDeviceDao = new GroupDeviceDao(getContext());

		ArrayList<GroupDevice> list = groupDeviceDao.getAllGroupDevices();
		for (GroupDevice groupDevice : list) {
			LogUtil.i("ble", "msg:" + groupDevice.getAddress() + " : " + groupDevice.getGroupName());
		}
		// Calls deleteByGroup with "test", then logs the size of a fresh read so the before and
		// after lists can be compared in the log.
		groupDeviceDao.deleteByGroup("test");
		ArrayList<GroupDevice> retList = groupDeviceDao.getAllGroupDevices();
		LogUtil.i("ble", "ret size:" + retList.size());
	}

	public void testGetOk() {

	}

	public void testNetType() {
		String type = NetTool.getNetType(this.getContext());
		LogUtil.i("ble", "netType:" + type);
		ByteArrayOutputStream byo = new ByteArrayOutputStream();
		// write(int) keeps only the low eight bits, so the array holds one byte, 12, and the loop
		// logs it once.
		byo.write(12);
		byte[] bs = byo.toByteArray();
		for (byte b : bs) {
			LogUtil.i("ble", "bs:" + b);
		}

	}
}
