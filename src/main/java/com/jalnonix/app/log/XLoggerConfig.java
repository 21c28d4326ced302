package com.jalnonix.app.log;

/**
 * 日志配置
 */
public class XLoggerConfig {
	/**
	 * 是否输出日志
	 */
	public static boolean DEBUG = false;
}
