/*
 * Tops up the logged-in user's account with a prepaid card: the user enters a card number, which
 * can only be typed as digits, and a card password. The click handler checks only that both
 * trimmed fields are non-empty before calling doCardRecharge. Its XTaskHelper fills entity through
 * UserDao.cardRecharge in doThread, and onSuccess reports the outcome. On success the screen
 * finishes with result code 144.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.RechCardEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * 充值卡充值
 *
 */
public class RechargeCardActivity extends AutoLayoutActivity {
	private Button back;
	private Button chongzhi;
	private EditText card;
	private EditText pass;
	private UserDao userDao;
	/**
	 * Reply to the last recharge request; doThread writes it and onSuccess reads it.
	 */
	private RechCardEntity entity;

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
		setContentView(R.layout.recharge_card_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.rech_card_gone).setVisibility(View.GONE);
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
		back = (Button) findViewById(R.id.recharge_card_back_btn);
		chongzhi = (Button) findViewById(R.id.recharge_btn);
		card = (EditText) findViewById(R.id.input_recharge_card_edit);
		DigitsKeyListener listener = DigitsKeyListener.getInstance("0123456789");    //设置只能输入数字
		card.setKeyListener(listener);
		pass = (EditText) findViewById(R.id.input_recharge_pass_edit);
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

		chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so that input made only of spaces counts as empty.
				String cardNum = card.getText().toString().trim();
				String cardPass = pass.getText().toString().trim();

				// The number is checked first, so when both fields are empty only the card-number
				// toast appears. Error toasts here pass false as a second argument, while the
				// success toast uses the one-argument form.
				if (cardNum.equals("")) {
					showToast("请输入充值卡卡号", false);
				} else if (cardPass.equals("")) {
					showToast("请输入充值卡密码", false);
				} else {
					// The checked values are not passed on; doThread reads both fields again and
					// trims them.
					doCardRecharge();
				}
			}
		});
	}

	/**
	 * 充值
	 */
	protected void doCardRecharge() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						showToast("充值成功");
						// Set before finish so the caller receives 144 and can tell a completed
						// recharge from a plain back press.
						setResult(144);
						finish();
					} else {
						showToast(entity.getMsg(), false);
					}
				} else {
					showToast(entity.getHttpMsg(), false);
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// The user id is taken from the login state at request time, and the card number
				// and password come straight from the two fields.
				entity = userDao.cardRecharge(XIUHelper.getInstance().isLoginedWithInfo().getUserID(), card.getText().toString().trim(), pass.getText().toString().trim());
			}

		};
	}
}
