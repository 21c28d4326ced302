/*
 * Logs a user in with a name and password, then returns to the caller with a result code chosen by
 * the flag extra it was started with. The login button validates both fields. An XTaskHelper's
 * doThread then stores the UserEntity from UserDao.doLogin in entity, and its onSuccess reads it
 * to save the credentials and finish with 11 for minefragment or 22 for productdetail. The
 * register and forgot-password links start RegisterActivity and ForgetPwdActivity for a result,
 * and a successful registration switches flag to minefragment.
 */
package com.jalnonix.xiwangcity.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class LoginActivity extends AutoLayoutActivity {
	private EditText              userName, passWord;
	private TextView              register, forgotPwd;
	private Button                loginBtn;
	private UserDao               userDao;
	private UserEntity            entity;
	private String                flag;
	private ImageButton           show;
	/**
	 * While false, the next tap on show reveals the password; each tap flips it.
	 */
	private boolean               isRemember = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(savedInstanceState);
		// initElements must run before initEvent, which sets listeners on the views it finds.
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.login_layout);
		// Uses the same window setup as the other two screens: a translucent status bar from
		// KitKat, login_gone hidden below it, and transparent bars drawn behind the layout from
		// Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(com.jalnonix.xiwangcity.R.id.login_gone).setVisibility(View.GONE);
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
		userName = (EditText) findViewById(R.id.login_username_edit);
		passWord = (EditText) findViewById(R.id.login_pwd_edit);
		register = (TextView) findViewById(R.id.login_register_text);
		forgotPwd = (TextView) findViewById(R.id.login_forgot_text);
		loginBtn = (Button) findViewById(R.id.login_submit_btn);
		show = (ImageButton) findViewById(R.id.isremember_imagebutton);
	}

	protected void initObject() {
		// flag decides, in userLogin's onSuccess, which result code is returned.
		flag = getIntent().getStringExtra("flag");
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {
		
	}

	protected void initData() {
		
	}

	protected void initEvent() {
		show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap makes the password readable and sets remember_normal; the next tap
				// restores masking and remember_pwd.
				if (!isRemember) {
					show.setBackgroundResource(R.drawable.remember_normal);
					isRemember = true;
					passWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					show.setBackgroundResource(R.drawable.remember_pwd);
					isRemember = false;
					passWord.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = userName.getText().toString().trim();
				String pass = passWord.getText().toString().trim();
				// validate shows its own toast on failure, so nothing else happens here in that
				// case.
				if (validate(user, pass)) {
					showLoadingView();
					userLogin(user, pass);
				}

			}
		});
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Request code 3 is the only one onActivityResult acts on.
				startActivityForResult(intent, 3);
			}
		});
		forgotPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivityForResult(intent, 5);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RegisterActivity's success result 33 on request 3 is handled; it makes a later
		// successful login finish with result 11.
		if (requestCode == 3) {
			if (resultCode == 33) {
				data.getStringExtra("username");
				data.getStringExtra("password");
				flag = "minefragment";
			}
		}
	}

	private boolean validate(String loginName, String password) {
		// The username is checked before the password, so at most one toast appears before false
		// is returned.
		boolean valid = false;

		// 验证用户名
		if (loginName.equals("")) {
			showToast("请输入用户名");
			return valid;
		}

		// 验证密码
		if (password.equals("")) {
			showToast("请输入登录密码");
			return valid;
		}
		valid = true;
		return valid;
	}

	protected void userLogin(final String userName, final String passWord) {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();

				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						// 保存登录信息，下次启动时自动登录
						getSharedPreferences("savelogin", MODE_PRIVATE).edit().putString("userName", userName).putString("passWord", passWord).commit();
						// Credentials are saved before flag is checked, so they are stored on
						// every successful login. A flag other than the two values leaves the
						// screen open.
						if (flag.equals("minefragment")) {
							setResult(11);
							finish();
						} else if (flag.equals("productdetail")) {
							setResult(22);
							finish();
						}
					} else
						showToast(entity.getMsg());
				} else
					showToast(entity.getHttpMsg());
				// Runs on every outcome, including after finish().
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				entity = userDao.doLogin(userName, passWord);
			}
		};
	}
}
