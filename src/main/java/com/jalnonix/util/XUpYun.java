/*
 * Uploads a byte array with one signed HTTP PUT to the base address in XWCApplication.UPYUN_API,
 * followed by the bucket and path. writeFile formats the current time as a GMT date and signs the
 * method, URI, date and length together with the MD5 of the password. It sends the date and
 * signature in the Date and Authorization headers, and returns true only for status 200; any
 * exception returns false.
 */
package com.jalnonix.util;

import com.jalnonix.app.base.XWCApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 又拍云上传（REST API）：PUT 接口地址 + bucket + 路径
 * 接口地址取自设置（XWCApplication.UPYUN_API）
 */
public class XUpYun {
	private String bucket;
	private String operator;
	private String password;

	public XUpYun(String _bucket, String _operator, String _password) {
		bucket = _bucket;
		operator = _operator;
		password = _password;
	}

	/**
	 * 上传文件
	 *
	 * @param path 远程路径，以"/"开头
	 * @param data 文件内容
	 * @param autoMkdir 是否自动创建父目录
	 * @return 是否上传成功
	 */
	public boolean writeFile(String path, byte[] data, boolean autoMkdir) {
		HttpURLConnection conn = null;
		try {
			// The signed URI must match the requested path, so path needs its leading slash, e.g.
			// bucket b and path /x.jpg give /b/x.jpg.
			String uri = "/" + bucket + path;
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String date = format.format(new Date());
			// 签名：md5(方法&URI&日期&长度&md5(密码))
			String sign = XMD5.Md5("PUT&" + uri + "&" + date + "&" + data.length + "&" + XMD5.Md5(password));

			conn = (HttpURLConnection) new URL(XWCApplication.UPYUN_API + bucket + path).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// Fixed-length streaming sends exactly data.length bytes, the same length that is
			// included in the signature.
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Authorization", "UpYun " + operator + ":" + sign);
			if (autoMkdir) {
				conn.setRequestProperty("Mkdir", "true");
			}
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
