/*
 * XException subclass carrying an integer code, such as an unexpected response code thrown by
 * XHttpClientManager.
 */
package com.jalnonix.app.exception;

/**
 * 逻辑异常（系统异常节点）
 * 
 */
public class XLogicException extends XException {

	private static final long serialVersionUID = 6796382160759882091L;

	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int code;

	public XLogicException() {
		super();
	}

	public XLogicException(int code) {
		super();
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
