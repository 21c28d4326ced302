/*
 * Reuses RechargeActivity's whole recharge flow with its own layout, paying through
 * PayStandIn.ALIPAY and returning 1444 on success.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.util.PayStandIn;

/**
 * 支付宝充值：与微信充值相同的流程，支付成功时返回结果1444
 */
public class RechargeZhifubaoActivity extends RechargeActivity {

	@SuppressLint("NewApi")
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.recharge_zhifubao_layout);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.recharge_zhifubao_gone).setVisibility(View.GONE);
		}
		setTranslucentBar();
		// Setting these here works because onCreate calls initContentView first, before any click
		// can reach doRecharge, which reads them.
		payMethod = PayStandIn.ALIPAY;
		successCode = 1444;
	}
}
