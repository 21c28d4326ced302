/*
 * Resets a forgotten password in two phases driven by two buttons. The code button checks the
 * phone field, asks UserDao.doCheckUname about the number and, only if that passes, requests a
 * verification code and hands codeBtn to a TimeCountUtil. The submit button validates all four
 * fields, runs checkVcode and, only on success, resetPwd, finishing with result 55. Each step is
 * an XTaskHelper whose doThread stores a CheckUmEntity field that its onSuccess then reads, and
 * the loading view stays up across a chained step until the last one ends or a check fails.
 */
package com.jalnonix.xiwangcity.activity.user;

import android.annotation.SuppressLint;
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
import com.jalnonix.xiwangcity.entity.CheckUmEntity;
import com.jalnonix.xiwangcity.util.TimeCountUtil;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class ForgetPwdActivity extends AutoLayoutActivity {
	private Button                backBtn, codeBtn, submmit;
	private EditText              phone, code, pass, conPass;
	private UserDao               userDao;
	/**
	 * Each request has its own result field, so each task's onSuccess reads only the entity its
	 * own doThread wrote.
	 */
	private CheckUmEntity         checkUmEntity;
	private CheckUmEntity         getVcodEntity;
	private CheckUmEntity         checkVcodeEntity;
	private CheckUmEntity         resetEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initEvent attaches listeners to the views found in initElements, and
		// those handlers use the userDao created in initObject.
		initContentView(savedInstanceState);
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.forget_pwd_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Below KitKat no translucent flag is set, so the forger_gone view is hidden instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(com.jalnonix.xiwangcity.R.id.forger_gone).setVisibility(View.GONE);
		}
		// On Lollipop and later the translucent flags added above are cleared again. The bars are
		// drawn with transparent colours instead, and the layout flags let content extend behind
		// the status and navigation bars.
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
		backBtn = (Button) findViewById(R.id.forget_layout_back_btn);
		codeBtn = (Button) findViewById(R.id.get_anthcode_btn);
		submmit = (Button) findViewById(R.id.forget_submit_btn);

		phone = (EditText) findViewById(R.id.forget_username_edit);
		// Only the digits 0 to 9 can be typed, so the 11-character check below counts digits.
		phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		code = (EditText) findViewById(R.id.forget_code_edit);
		code.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		pass = (EditText) findViewById(R.id.input_password_edit);
		conPass = (EditText) findViewById(R.id.input_confirm_edit);
	}

	protected void initObject() {
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {
		
	}

	protected void initData() {
		
	}

	protected void initEvent() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		codeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = phone.getText().toString().trim();
				// Checks stop at the first failure; for example, a 10-digit number gets the format
				// toast and no request is sent.
				if (phoneNum.equals(""))
					showToast("请输入手机号");
				else if (phoneNum.length() != 11)
					showToast("手机号格式不正确");
				else {
					// Hidden again in doCheckUserName's onSuccess.
					showLoadingView();
					doCheckUserName(phoneNum);
				}
			}
		});
		submmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = phone.getText().toString().trim();
				String vcode = code.getText().toString().trim();
				String pwd = pass.getText().toString().trim();
				String conPwd = conPass.getText().toString().trim();
				// Uses the same phone checks as the code button, then the code. The password must
				// be 6 to 15 characters after trimming (5 is rejected, 15 accepted) and must equal
				// the confirmation exactly.
				if (phoneNum.equals(""))
					showToast("请输入手机号");
				else if (phoneNum.length() != 11)
					showToast("手机号格式不正确");
				else if (vcode.equals(""))
					showToast("请输入验证码");
				else if (pwd.equals(""))
					showToast("请输入密码");
				else if (pwd.length() < 6 || pwd.length() > 15)
					showToast("密码长度应为6到15位");
				else if (!pwd.equals(conPwd))
					showToast("两次输入密码不相同");
				else {
					showLoadingView();
					// The phone number is passed as both account and username.
					checkVcode(phoneNum, phoneNum, vcode);
				}
			}
		});
	}

	protected void checkVcode(final String account, final String username, final String vcode) {

		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				// A failed request shows getHttpMsg, and a completed one with getSuccess false
				// shows getMsg; both end the chain and hide the loading view. On success the view
				// stays shown for doResetPwd.
				if (checkVcodeEntity.getHttpSuccess()) {

					if (checkVcodeEntity.getSuccess()) {
						doResetPwd();
					} else {
						showToast(checkVcodeEntity.getMsg());
						hideLoadingView();
					}
				} else {
					showToast(checkVcodeEntity.getHttpMsg());
					hideLoadingView();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				checkVcodeEntity = userDao.checkVcode(account, username, vcode);
			}
		};
	}

	protected void doResetPwd() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (resetEntity.getHttpSuccess()) {
					if (resetEntity.getSuccess()) {
						showToast("重置密码成功");
						// Result 55 goes back to whichever activity started this one.
						setResult(55);
						finish();
					} else
						showToast(resetEntity.getMsg());
				} else
					showToast(resetEntity.getHttpMsg());
				// Reached on every outcome, ending the loading view kept up since the submit
				// click.
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Phone and password are read from the fields again here, not taken from the
				// values checked in the submit handler.
				resetEntity = userDao.resetPwd(phone.getText().toString().trim(), pass.getText().toString().trim());
			}
		};
	}

	protected void doCheckUserName(final String phoneNum) {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				// Hidden first: getVcode shows it again until the code request ends.
				hideLoadingView();
				// Only a successful check leads on to getVcode; any failure just shows a message.
				if (checkUmEntity.getHttpSuccess()) {
					if (checkUmEntity.getSuccess()) {
						getVcode(phoneNum);
					} else
						showToast(checkUmEntity.getMsg());
				} else
					showToast(checkUmEntity.getHttpMsg());
			}

			@Override
			public void doThread() {
				super.doThread();
				checkUmEntity = userDao.doCheckUname(phoneNum);
			}
		};
	}

	protected void getVcode(final String phone) {
		showLoadingView();
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (getVcodEntity.getHttpSuccess()) {
					if (getVcodEntity.getSuccess()) {
						showToast("已发送验证码到" + phone);
						// codeBtn is handed to TimeCountUtil, with 60000 ms and a 1000 ms step,
						// only after the code was sent.
						TimeCountUtil timeCountUtil = new TimeCountUtil(ForgetPwdActivity.this, 60000, 1000, codeBtn);
						timeCountUtil.start();
					} else
						showToast(getVcodEntity.getMsg());
				} else
					showToast(getVcodEntity.getHttpMsg());
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				getVcodEntity = userDao.getVcode(phone, phone, 0);
			}
		};

	}

}
