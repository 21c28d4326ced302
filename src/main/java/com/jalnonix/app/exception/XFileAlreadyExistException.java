/*
 * XException subclass that only passes its message to the parent constructor.
 */
package com.jalnonix.app.exception;

/**
 * 文件已存在
 *
 */
public class XFileAlreadyExistException extends XException {
	private static final long serialVersionUID = 1L;

	public XFileAlreadyExistException(String message) {
		super(message);
	}
}
