/*
 * Info logging that is written only while XLoggerConfig.DEBUG is true; a null message prints as
 * null.
 */
package com.jalnonix.app.log;

import android.util.Log;

/**
 * 日志输出，仅在XLoggerConfig.DEBUG为true时输出
 */
public class XLogger {

	public static void i(String tag, String msg) {
		if (XLoggerConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
