/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * system connectivity service; a null active network counts as not connected.
 */
package com.jaldalia.pocketlogistics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 极光推送用到的工具方法
 */
public class ExampleUtil {

	/** 检测网络是否连接 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
}
