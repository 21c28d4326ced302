/*
 * Shows the app's about screen with the installed version name read from PackageManager; the back
 * button finishes the activity. onCreate runs the init steps in a fixed order, so initElements
 * binds the views before initData and initEvent use them.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * 关于我们：介绍和当前版本
 */
public class AboutActivity extends AutoLayoutActivity {
	private Button back;
	private TextView nowCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initElements looks up views in it.
		initContentView(savedInstanceState);
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.about_xwc_layout);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.about_gone).setVisibility(View.GONE);
		}
		setTranslucentBar();
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.about_layout_back_btn);
		nowCode = (TextView) findViewById(R.id.now_code);
	}

	protected void initObject() {
	}

	protected void initInterFace() {
	}

	protected void initData() {
		try {
			// Looks up the app's own package; NameNotFoundException is a checked exception, and
			// when it is caught the label keeps its text from the layout.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			nowCode.setText("当前版本：V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
