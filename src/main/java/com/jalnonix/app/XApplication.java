/*
 * Keeps a process-wide reference to the running Application and a list of activities added through
 * AddActivity. Exit finishes each listed activity that is not already finishing, then empties the
 * list.
 */
package com.jalnonix.app;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 库的Application：保存已打开的Activity，退出时全部关闭
 */
public class XApplication extends Application {

	private static XApplication instance;

	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs.
		instance = this;
	}

	public static XApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void AddActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有Activity并退出
	 */
	public void Exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
