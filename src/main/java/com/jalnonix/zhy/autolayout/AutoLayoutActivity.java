/*
 * Base FragmentActivity that registers each instance with the XApplication activity registry in
 * onCreate and offers shared UI helpers: a translucent status bar, a loading dialog and toasts.
 * proDialog is the only loading dialog per activity; showLoadingView replaces any dialog that is
 * showing, and hideLoadingView dismisses it.
 */
package com.jalnonix.zhy.autolayout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnonix.app.XApplication;
import com.jalnonix.util.dialog.XLoadingView;
import com.jalnonix.xutil.R;

/**
 * 应用页面的基类：提供Toast和加载转轮
 * 子类在自己的onCreate中调用各自的初始化步骤
 */
public class AutoLayoutActivity extends FragmentActivity {
	/**
	 * At most one dialog per activity is referenced; null until the first showLoadingView call.
	 */
	protected Dialog proDialog; // 加载转轮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加至全局堆栈
		XApplication.getInstance().AddActivity(this);
	}

	/**
	 * 透明状态栏：4.4起状态栏透明，5.0起内容延伸到状态栏下
	 */
	@SuppressLint("NewApi")
	protected void setTranslucentBar() {
		// On 4.4 only the translucent flag applies; from 5.0 the next block clears it and draws a
		// transparent bar instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// These layout flags let content extend under the status and navigation bars, so
			// layouts need their own insets or padding.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		}
	}

	/**
	 * 显示加载转轮（自定义提示文本）
	 */
	public void showLoadingView(String msg) {
		// Dismisses a dialog that is showing before creating a new one, so repeated calls do not
		// stack dialogs; a dialog created earlier but not showing is simply replaced.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
			proDialog = null;
		}
		proDialog = XLoadingView.createLoadingDialog(this, msg);
		proDialog.show();
	}

	/**
	 * 显示加载转轮（使用默认加载提示文本）
	 */
	public void showLoadingView() {
		showLoadingView(getResources().getString(R.string.x_loading_text));
	}

	/**
	 * 隐藏加载转轮
	 */
	public void hideLoadingView() {
		// The reference is kept after dismissing, so a later showLoadingView sees isShowing false
		// and just replaces it.
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * 显示Toast
	 *
	 * @param msg 提示内容
	 * @param isLong 是否显示较长时间
	 */
	public void showToast(String msg, Boolean isLong) {
		// isLong is a boxed Boolean; passing null throws NullPointerException on unboxing.
		Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast（短）
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
