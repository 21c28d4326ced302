/*
 * Obtains an access token from the server and caches it in a singleton until a computed due time.
 * ACTION, APPID, SECRET and CLIENT_ID must be set before the first request, because reqToken posts
 * them as form fields to ACTION through XHttpRequest. findToken returns the cached token, or calls
 * reqToken when there is none or it has expired. Both methods are synchronized on the one
 * instance, so a second caller waits and then finds the new token.
 */
package com.jalnonix.app;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XHttpRequest;
import com.jalnonix.app.http.req.XRequestParams;
import com.jalnonix.data.entity.XIAccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权：向服务器换取令牌(token)，并在有效期内保存
 */
public class XAuthorization {

	public static String ACTION;
	public static String APPID;
	public static String SECRET;
	public static String CLIENT_ID;
	public static int SUCCESS_CODE = 200;

	public static String APPID_KEY = "appid";
	public static String SECRET_KEY = "secret";
	public static String CLIENT_KEY = "clientid";

	public static int APPID_ERROR = 102;
	public static int APPID_SECRET_NOTMATCH = 103;

	private static XAuthorization instance;

	private XIAccessToken accessToken;

	public static synchronized XAuthorization getInstance() {
		if (instance == null) {
			instance = new XAuthorization();
		}
		return instance;
	}

	/**
	 * 取得有效的令牌，没有或已到期时重新申请
	 */
	public synchronized String findToken(Context context) throws XHttpException, JSONException, XLogicException {
		if (accessToken == null || System.currentTimeMillis() >= accessToken.getDueTime()) {
			return reqToken(context);
		}
		return accessToken.getAccessToken();
	}

	/**
	 * 向服务器申请新的令牌
	 */
	public synchronized String reqToken(Context context) throws XHttpException, JSONException, XLogicException {
		// Clearing the token first means a failed request leaves nothing cached, so the next
		// findToken asks the server again.
		accessToken = null;
		XRequestParams params = new XRequestParams();
		params.put(APPID_KEY, APPID);
		params.put(SECRET_KEY, SECRET);
		params.put(CLIENT_KEY, CLIENT_ID);
		JSONObject rsp = XHttpRequest.getInstance().postJSON(context, ACTION, params);
		int code = rsp.getInt("code");
		if (code != SUCCESS_CODE) {
			throw new XLogicException(code);
		}
		JSONObject data = rsp.getJSONObject("data");
		XIAccessToken token = new XIAccessToken();
		token.setAccessToken(data.getString("access_token"));
		token.setExpires_In(data.getLong("expires_in"));
		// expires_in is treated as seconds, e.g. 7200 sets the due time 7,200,000 ms after now.
		token.setDueTime(System.currentTimeMillis() + token.getExpires_In() * 1000);
		accessToken = token;
		return token.getAccessToken();
	}
}
