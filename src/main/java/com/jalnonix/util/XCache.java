/*
 * Manages a directory named xcache under the app cache directory. Each key's file is named by the
 * decimal hashCode of the key; get creates the directory when it is missing.
 */
package com.jalnonix.util;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：每个键存为缓存目录xcache下的一个文件
 */
public class XCache {

	private final File dir;

	private XCache(File dir) {
		this.dir = dir;
	}

	public static XCache get(Context context) {
		File dir = new File(context.getCacheDir(), "xcache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new XCache(dir);
	}

	/**
	 * 删除一个键的缓存
	 */
	public boolean remove(String key) {
		// Returns false when no file for this key exists.
		return new File(dir, String.valueOf(key.hashCode())).delete();
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
