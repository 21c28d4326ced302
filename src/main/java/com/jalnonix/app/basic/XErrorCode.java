/*
 * Holds one global, mutable map from string error codes to message strings, which starts out
 * empty.
 */
package com.jalnonix.app.basic;

import java.util.HashMap;

/**
 * 错误码
 */
public class XErrorCode {
	public static HashMap<String, String> errorMap = new HashMap<String, String>();
}
