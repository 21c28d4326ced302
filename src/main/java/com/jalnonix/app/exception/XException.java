/*
 * Base checked exception for the library; it carries an optional message passed to Exception.
 */
package com.jalnonix.app.exception;

/**
 * 异常基类
 */
public class XException extends Exception {

	private static final long serialVersionUID = -3870529318711466231L;

	public XException() {
		super();
	}

	public XException(String message) {
		super(message);
	}
}
