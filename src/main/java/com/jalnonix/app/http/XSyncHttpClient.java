/*
 * Blocking HTTP client on HttpURLConnection. Each get and post overload builds a URL or form body
 * and calls request, which returns the response body as UTF-8 text and stores the status code in a
 * field. A connection failure returns an empty string with responseCode 0, and a timeout returns
 * an empty string with 408. Callers must therefore read getResponseCode after each call to tell an
 * empty reply from a failure.
 */
package com.jalnonix.app.http;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.http.req.XRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 同步http请求：返回响应内容，并保留最后一次请求的状态码
 */
public class XSyncHttpClient {

	private int timeout = XHttpConfig.TIMEOUT;
	private int responseCode;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 最后一次请求的状态码；连接失败为0，超时为408
	 */
	public int getResponseCode() {
		return responseCode;
	}

	public String get(String url) throws XHttpException {
		return request("GET", url, null);
	}

	public String get(String url, XRequestParams params) throws XHttpException {
		String query = params.toFormString();
		// An empty query leaves the URL unchanged; otherwise the separator depends on whether a
		// query is already present, e.g. a/b?x=1 plus y=2 gives a/b?x=1&y=2.
		return request("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	public String post(String url) throws XHttpException {
		// An empty body, unlike null, still makes request send a form-encoded POST, just with no
		// content.
		return request("POST", url, "");
	}

	public String post(String url, XRequestParams params) throws XHttpException {
		return request("POST", url, params.toFormString());
	}

	private String request(String method, String url, String body) throws XHttpException {
		responseCode = 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			responseCode = conn.getResponseCode();
			// For status 400 and above the error stream is read, so the server's error text is
			// still returned.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			responseCode = 408;
			return "";
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
