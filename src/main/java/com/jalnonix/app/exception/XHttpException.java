/*
 * Checked exception for network failures; it always carries a message through XException.
 */
package com.jalnonix.app.exception;

/**
 * 网络异常（请求失败、无网络、状态码错误）
 */
public class XHttpException extends XException {

	private static final long serialVersionUID = 2512365617340196386L;

	public XHttpException(String message) {
		super(message);
	}
}
