/*
 * Countdown that disables a button and shows the seconds left on each tick, then re-enables it
 * with a retry label when time runs out; the caller must call start() to begin.
 */
package com.jalnonix.xiwangcity.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * "获取验证码"按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

	private Button btn;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division truncates, so 59999 ms left shows "59秒后重新获取".
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取验证码");
		btn.setEnabled(true);
	}
}
