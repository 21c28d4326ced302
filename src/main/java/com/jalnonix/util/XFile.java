/*
 * Returns a directory on external storage with a trailing slash, creating missing folders, so a
 * file name can be appended directly.
 */
package com.jalnonix.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class XFile {

	/**
	 * SD卡上的目录(以/结尾)，不存在时创建
	 */
	public static String getSdDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
