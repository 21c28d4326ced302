/*
 * The constructor starts a new thread that runs doThread and then posts onSuccess to the main
 * looper. Subclasses override both methods, and onSuccess runs only if doThread returns without
 * throwing.
 */
package com.jalnonix.app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：创建即开始，doThread()在后台线程执行，完成后onSuccess()在主线程执行
 */
public class XTaskHelper {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public XTaskHelper() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doThread();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onSuccess();
					}
				});
			}
		}).start();
	}

	/**
	 * 后台线程中执行
	 */
	public void doThread() {
	}

	/**
	 * doThread()完成后在主线程执行
	 */
	public void onSuccess() {
	}
}
