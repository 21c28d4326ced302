/*
 * Lets the logged-in user change the password from a form holding the old password, a new one and
 * its confirmation. The click handler checks the trimmed inputs in order and stops at the first
 * problem, so only one toast appears. modiftPass then starts an XTaskHelper whose doThread stores
 * the server reply from UserDao.modifyPassword in entity and whose onSuccess reads it. On success
 * the screen closes with result code 11.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends AutoLayoutActivity {
	private Button back;
	private EditText oldPass;
	private EditText newPass;
	private EditText confitPass;
	private Button modify;
	private UserDao userDao;
	/**
	 * Reply to the last change request, written in doThread and read in onSuccess.
	 */
	private UserEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(savedInstanceState);
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.modifypwd_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.modify_gone).setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		}
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.about_layout_back_btn);
		modify = (Button) findViewById(R.id.modify_password_btn);
		oldPass = (EditText) findViewById(R.id.old_password_edit);
		newPass = (EditText) findViewById(R.id.new_password_edit);
		confitPass = (EditText) findViewById(R.id.confit_password_edit);
	}

	protected void initObject() {
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {

	}

	protected void initData() {

	}

	protected void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are trimmed, so a password made only of spaces counts as empty and
				// surrounding spaces are never sent.
				String old = oldPass.getText().toString().trim();
				String newPassword = newPass.getText().toString().trim();
				String confit = confitPass.getText().toString().trim();
				// The checks run in this order: old empty, new empty, new shorter than 6
				// characters, confirmation empty, mismatch. For example, a new password of "abc12"
				// fails the length check before the confirmation is looked at, and "abc123" with
				// confirmation "abc124" reaches the last check and is refused.
				if (old.equals("")) {
					showToast("请输入原始密码！");
				} else if (newPassword.equals("")) {
					showToast("请输入新密码！");
				} else if (newPassword.length() < 6) {
					showToast("新密码长度不能小于6！");
				} else if (confit.equals("")) {
					showToast("请输入确认新密码！");
				} else if (!newPassword.equals(confit)) {
					showToast("两次输入密码不相同");
				} else {
					// The loading view shown here is hidden in onSuccess whatever the outcome.
					showLoadingView();
					modiftPass(old, newPassword);
				}
			}
		});
	}

	/**
	 * 修改密码
	 */
	protected void modiftPass(final String old, final String newpass) {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						showToast("修改密码成功");
						// Set before finish so the caller receives code 11 and can tell a
						// completed change from a plain back press.
						setResult(11);
						finish();
					} else {
						showToast(entity.getMsg());
					}
				} else {
					showToast(entity.getHttpMsg());
				}
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// The user id comes from the login state at the moment of the request, not from a
				// field kept by this screen.
				entity = userDao.modifyPassword(XIUHelper.getInstance().isLoginedWithInfo().getUserID(), old, newpass);
			}

		};
	}

}
