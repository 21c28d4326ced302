/*
 * Reads an integer amount and runs a recharge in a background XTaskHelper. doThread places an
 * order through UserDao.rechange, pays it with PayStandIn.pay using the returned order number,
 * then reports rechangeSuccess or rechangeFail to the server. onSuccess then picks the message
 * from the fields doThread filled (order, paysocode, result). payMethod and successCode are
 * protected so that a subclass can set another payment method and result code before any click.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.xiwangcity.util.PayStandIn;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * 微信充值：输入金额，向服务器下单(UserDao.rechange)，支付后回调服务器成功或失败。
 * 支付成功时返回结果44(MineFragment据此刷新)
 */
public class RechargeActivity extends AutoLayoutActivity {
	private Button back;
	private Button chongzhi;
	private EditText money;
	private UserDao userDao;
	/** 下单结果，订单号在username中 */
	private UserEntity order;
	/** 支付回调结果 */
	private UserEntity result;
	/**
	 * Written on the worker thread by PayStandIn.pay and read in onSuccess; null marks a payment
	 * that did not go through.
	 */
	private String paysocode;
	/** 支付方式 */
	protected int payMethod = PayStandIn.WEIXIN;
	/** 支付成功时的返回码 */
	protected int successCode = 44;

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
		setContentView(R.layout.recharge_layout);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.recharge_gone).setVisibility(View.GONE);
		}
		setTranslucentBar();
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.about_layout_back_btn);
		chongzhi = (Button) findViewById(R.id.recharge_btn);
		money = (EditText) findViewById(R.id.input_recharge_money_edit);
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
				// Surrounding spaces are trimmed, so input of only spaces counts as empty.
				String num = money.getText().toString().trim();
				if (num.equals("")) {
					showToast("请输入充值金额", false);
				} else {
					doRecharge(Integer.parseInt(num));
				}
			}
		});
	}

	/**
	 * 下单、支付，再把支付结果告诉服务器
	 */
	protected void doRecharge(final int rmb) {
		showLoadingView();
		// doThread does the network and payment work off the UI thread; onSuccess reads the fields
		// it set and updates the UI.
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				hideLoadingView();
				// The checks run in order: transport failure, then a server rejection of the
				// order, then payment. result is read only when paysocode is non-null, which is
				// exactly when rechangeSuccess produced it.
				if (!order.getHttpSuccess()) {
					showToast(order.getHttpMsg(), false);
				} else if (!order.getSuccess()) {
					showToast(order.getMsg(), false);
				} else if (paysocode != null && result.getSuccess()) {
					showToast("充值成功");
					// The result code tells the caller which recharge screen succeeded: 44 here
					// and 1444 in the Alipay subclass.
					setResult(successCode);
					finish();
				} else {
					showToast("支付未完成，充值失败", false);
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// The user id comes from the current login state and is sent with all three server
				// calls.
				Long uid = XIUHelper.getInstance().isLoginedWithInfo().getUserID();
				order = userDao.rechange(uid, rmb, payMethod);
				// Payment is attempted only after the server accepted the order; otherwise
				// onSuccess stops at the order checks.
				if (order.getHttpSuccess() && order.getSuccess()) {
					// The payment call runs synchronously on this worker thread, and the next
					// steps branch on whether it returned a code.
					paysocode = PayStandIn.pay(order.getUsername());
					if (paysocode != null) {
						result = userDao.rechangeSuccess(uid, order.getUsername(), payMethod, paysocode);
					} else {
						// 状态-1：未支付
						result = userDao.rechangeFail(uid, order.getUsername(), payMethod, -1);
					}
				}
			}

		};
	}
}
