/*
 * Registers an account by phone number, verification code and password. Given a non-empty phone,
 * the code button runs an XTaskHelper that requests a code through UserDao.getAutherCode and
 * starts a TimeCountUtil on codeBtn once the code is sent. The register button validates all four
 * fields and runs a second task. Its doRegister result, stored in regisEntity, decides whether to
 * return result 33 with a username and password to the caller. In both tasks, doThread fills the
 * entity field that onSuccess then reads.
 */
package com.jalnonix.xiwangcity.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.util.TimeCountUtil;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class RegisterActivity extends AutoLayoutActivity {
	private Button     back, codeBtn, regisBtn;
	private EditText   phone, code, pass, confitpass;
	private UserDao    userDao;
	/**
	 * Each request has its own entity, so the code task and the register task never read each
	 * other's result.
	 */
	private UserEntity regisEntity, getCodeEntity;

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
		setContentView(R.layout.register_layout);
		// Uses the same window setup as the other screens: a translucent status bar from KitKat,
		// register_gone hidden below it, and transparent bars from Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(com.jalnonix.xiwangcity.R.id.register_gone).setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			window.clearFlags(flag);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.regis_btn);
		codeBtn = (Button) findViewById(R.id.get_anthcode_btn);
		regisBtn = (Button) findViewById(R.id.register_btn);

		phone = (EditText) findViewById(R.id.input_phone_edit);
		// The phone and code fields accept only the digits 0 to 9.
		phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		code = (EditText) findViewById(R.id.input_anthcode_edit);
		code.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		pass = (EditText) findViewById(R.id.input_password_edit);
		confitpass = (EditText) findViewById(R.id.input_confirm_edit);
	}

	protected void initObject() {
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {
		
	}

	protected void initData() {
		
	}

	protected void initEvent() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		codeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness of the phone is checked before a code is requested.
				if (phone.getText().toString().trim().equals("")) {
					showToast("请输入手机号");
				} else {
					getCodeEntity();
				}

			}
		});
		regisBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in field order. A 5-character password gets
				// the minimum-length toast, and the confirmation must match the trimmed password
				// exactly.
				if (phone.getText().toString().trim().equals("")) {
					showToast("请输入手机号");
				} else if (code.getText().toString().trim().equals("")) {
					showToast("请输入验证码");
				} else if (pass.getText().toString().trim().equals("")) {
					showToast("请输入密码");
				} else if (pass.getText().toString().trim().length() < 6) {
					showToast("密码不能少于6位");
				} else if (confitpass.getText().toString().trim().equals("")) {
					showToast("请输入确认密码");
				} else if (!pass.getText().toString().trim().equals(confitpass.getText().toString().trim())) {
					showToast("两次输入的密码不相同");
				} else {
					getRegisEntity();
				}

			}
		});
	}

	protected void getRegisEntity() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();

				if (regisEntity.getHttpSuccess()) {
					if (regisEntity.getSuccess()) {
						showToast("注册成功");
						Intent data = new Intent();
						// The username and password come from the entity doRegister returned, not
						// from the fields. LoginActivity receives them under request code 3.
						data.putExtra("username", regisEntity.getUsername());
						data.putExtra("password", regisEntity.getPasssword());
						// Result 33 is the code LoginActivity checks before switching its flag to
						// minefragment.
						setResult(33, data);
						finish();
					} else
						showToast(regisEntity.getMsg());
				} else
					showToast(regisEntity.getHttpMsg());

				// Runs on every outcome.
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// The fields are read again at this point, so they hold whatever was typed when
				// this task body runs.
				regisEntity = userDao.doRegister(phone.getText().toString().trim(), code.getText().toString().trim(), pass.getText().toString().trim());
			}
		};
	}

	protected void getCodeEntity() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (getCodeEntity.getHttpSuccess()) {
					if (getCodeEntity.getSuccess()) {
						showToast("已发送验证码到" + phone.getText().toString().trim());
						// codeBtn is handed to TimeCountUtil, with 60000 ms and a 1000 ms step,
						// only after a code was sent.
						TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, codeBtn);
						timeCountUtil.start();
					} else
						showToast(getCodeEntity.getMsg());
				} else
					showToast(getCodeEntity.getHttpMsg());
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				getCodeEntity = userDao.getAutherCode(phone.getText().toString().trim());
			}
		};
	}
}
