/*
 * Formats a byte count as B, KB or MB text for display.
 */
package com.jalnonix.xiwangcity.util;

import java.util.Locale;

/**
 * 工具
 */
public class Util {

	/**
	 * 字节数转为可读的大小，如 512B、12.5KB、1.20MB
	 */
	public static String bytes2kb(long bytes) {
		// The thresholds are powers of 1024: 1572864 bytes gives "1.50MB", 1536 gives "1.5KB" and
		// 1023 gives "1023B". Locale.US keeps the decimal separator a dot.
		if (bytes >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
		}
		if (bytes >= 1024) {
			return String.format(Locale.US, "%.1fKB", bytes / 1024f);
		}
		return bytes + "B";
	}
}
