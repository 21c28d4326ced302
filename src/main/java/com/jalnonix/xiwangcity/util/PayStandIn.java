package com.jalnonix.xiwangcity.util;

/**
 * Stand-in for the payment SDKs (Alipay, WeChat pay), which can't be had here: it takes the order
 * and answers unpaid. Only test code sets {@link #paid}.
 */
public class PayStandIn {

	/** 支付方式：支付宝 */
	public static final int ALIPAY = 1;
	/** 支付方式：微信 */
	public static final int WEIXIN = 2;

	/** what the stand-in answers; only tests set it to true */
	public static boolean paid = false;
	/** the last order handed to the stand-in */
	public static String lastOrder;

	/**
	 * 支付订单，返回支付流水号，未支付时返回null
	 */
	public static String pay(String socode) {
		lastOrder = socode;
		return paid ? "PAY" + socode : null;
	}
}
