/*
 * Formats playback times, builds timestamp file names and extracts file names from paths.
 */
package com.jalnonix.util;

import java.util.Locale;
import java.util.Random;

/**
 * 字符串工具
 */
public class XString {

	/**
	 * 毫秒转为 分:秒(mm:ss)，一小时以上为 时:分:秒
	 */
	public static String stringForTime(int timeMs) {
		// Integer division drops leftover milliseconds, e.g. 3725000 gives 1:02:05 and 65000 gives
		// 01:05.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * 生成文件名：时间戳(加随机数)+扩展名
	 */
	public static String buildFileName(String ext, boolean withRandom) {
		String name = String.valueOf(System.currentTimeMillis());
		if (withRandom) {
			// The random part is zero-padded to four digits, so the name is the millisecond time
			// followed by 0000 to 9999.
			name += String.format(Locale.US, "%04d", new Random().nextInt(10000));
		}
		return name + ext;
	}

	/**
	 * 取路径中的文件名，withExt为false时去掉扩展名
	 */
	public static String getBaseName(String path, boolean withExt) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		// Requiring the dot to be past index 0 keeps names such as .nomedia whole.
		if (!withExt && name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		return name;
	}
}
