/*
 * Reports whether the active network is connected; a missing ConnectivityManager and no active
 * network both give false.
 */
package com.jalnonix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class XNetWork {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean IsNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
