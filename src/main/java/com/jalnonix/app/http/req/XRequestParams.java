/*
 * Collects parameters in insertion order and serialises them as a UTF-8 URL-encoded form string,
 * used as both a GET query and a POST body.
 */
package com.jalnonix.app.http.req;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按表单格式(UTF-8)编码
 */
public class XRequestParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Putting an existing key replaces its value but keeps its first position.
		params.put(key, value);
	}

	/**
	 * key1=value1&key2=value2，键和值均经过URL编码
	 */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value encodes as empty, so put("a", null) gives a=.
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
