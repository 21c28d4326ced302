/*
 * Sends token-authenticated POST requests and decodes encrypted JSON replies. Each method reads
 * the stored token and posts it, with any params encrypted under that token, then checks the
 * reply's code field. A 200 decrypts the data field with the same token into a JSONObject or
 * JSONArray; the three token codes fetch a new token and retry; any other code throws
 * XLogicException. After XHttpConfig.RETRYTIME token refreshes the loop stops and null is
 * returned.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.XAuthorization;
import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.req.XRequestParams;
import com.jalnonix.app.log.XLogger;
import com.jalnonix.util.secret.XSecret;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * HttpClient Manager 管理
 * 
 */
public class XHttpClientManager {
	/**
	 * Codes 104, 105 and 106 each trigger a token refresh and another attempt rather than an
	 * error.
	 */
	public static int TOKEN_NOT_FOUND = 104;// token不存在
	public static int TOKEN_IS_OVERDUE = 105;// token过期
	public static int TOKEN_SIGN_FAIL = 106;// token验证失败
	public static int SUCCESS_CODE = 200;// 成功
	
	private Context context;

	public XHttpClientManager(Context _cnx) {
		context = _cnx;
	}

	/**
	 * Builds a new manager on every call; no instance is shared.
	 */
	public static XHttpClientManager getInstance(Context _cnx) {
		return new XHttpClientManager(_cnx);
	}
	
	public static String CODE_KEY = "code";
	public static String TOKEN_KEY = "token";
	public static String DATA_KEY = "data";
	/**
	 * Same key as DATA_KEY: requests send encrypted params under data, and replies carry encrypted
	 * results under data.
	 */
	public static String RSP_DATA_KEY = "data";   
	
	
	/***
	 * post请求，返回JSONObject 对象
	 * 
	 * @param action
	 * @return
	 * @throws XHttpException
	 * @throws JSONException
	 */
	public JSONObject post(String action) throws XHttpException, JSONException, XLogicException {
		// Counts token refreshes only; success and other codes end the loop directly.
		int i = 0;
		JSONObject rtnObj = null;
		// This token is both the auth value and the key passed to XSecret.desrypt, so after a
		// refresh the new token serves for both.
		String token = XAuthorization.getInstance().findToken(context);
		do {
			XRequestParams reqParmas = new XRequestParams();
			reqParmas.put(TOKEN_KEY, token);
			
			JSONObject rspObject = XHttpRequest.getInstance().postJSON(context, action, reqParmas);// xrequest请求

			// A reply without an integer code field makes getInt throw JSONException.
			int code = rspObject.getInt(CODE_KEY);
			if (code == SUCCESS_CODE) {
				// A 200 reply without data leaves rtnObj null, so a null return can mean either no
				// data or refreshes used up.
				if (rspObject.has(RSP_DATA_KEY)) {
					String rspData = rspObject.getString(RSP_DATA_KEY);
					
					String dataJSon = XSecret.desrypt(rspData, token);
					XLogger.i("XHttpClientManager.post.rspData:", dataJSon);
					rtnObj = new JSONObject(dataJSon);
				}
				
				// Setting i to the limit ends the do-while after this pass.
				i = XHttpConfig.RETRYTIME;;
			} else if (code == TOKEN_NOT_FOUND || code == TOKEN_IS_OVERDUE || code == TOKEN_SIGN_FAIL) {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				
				// The next pass uses the new token; with RETRYTIME at 3, token errors take i from
				// 0 to 1, 2, then 3, so three requests are made and null is returned.
				token = XAuthorization.getInstance().reqToken(context);
				
				i++;
			} else {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				i = XHttpConfig.RETRYTIME;
				// The throw leaves the loop at once, and callers read the server's code through
				// getCode.
				throw new XLogicException(code);
			}
			
		} while (i < XHttpConfig.RETRYTIME);

		return rtnObj;
	}

	/***
	 * post请求，返回JSONObject 对象
	 * 
	 * @param action
	 * @param params
	 * @return
	 * @throws XHttpException
	 * @throws JSONException
	 */
	public JSONObject post(String action, JSONObject params) throws XHttpException, JSONException, XLogicException {
		int i = 0;
		JSONObject rtnObj = null;
		String token = XAuthorization.getInstance().findToken(context);
		do {
			// Encrypted inside the loop because a refresh changes the token that serves as the
			// key.
			String encrypt = XSecret.encrypt(params.toString(), token);
			
			XRequestParams reqParmas = new XRequestParams();
			reqParmas.put(TOKEN_KEY, token);
			reqParmas.put(DATA_KEY, encrypt);
			
			// Logs the ciphertext, not the plain params.
			XLogger.i("XHttpClientManager.post.reqParams:", encrypt);
			
			JSONObject rspObject = XHttpRequest.getInstance().postJSON(context, action, reqParmas);// xrequest请求

			int code = rspObject.getInt(CODE_KEY);
			if (code == SUCCESS_CODE) {
				if (rspObject.has(RSP_DATA_KEY)) {
					String rspData = rspObject.getString(RSP_DATA_KEY);
					
					String dataJSon = XSecret.desrypt(rspData, token);
					XLogger.i("XHttpClientManager.post.rspData:", dataJSon);
					rtnObj = new JSONObject(dataJSon);
				}
				
				i = XHttpConfig.RETRYTIME;;
			} else if (code == TOKEN_NOT_FOUND || code == TOKEN_IS_OVERDUE || code == TOKEN_SIGN_FAIL) {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				
				token = XAuthorization.getInstance().reqToken(context);
				
				i++;
			} else {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				i = XHttpConfig.RETRYTIME;
				throw new XLogicException(code);
			}
			
		} while (i < XHttpConfig.RETRYTIME);

		return rtnObj;
	}

	/***
	 * postArray 请求
	 * 
	 * @param action
	 * @return
	 * @throws XHttpException
	 * @throws JSONException
	 */
	public JSONArray postArray(String action) throws XHttpException, JSONException, XLogicException {
		// Same flow as post(String), but the decrypted text must be a JSON array, or the JSONArray
		// constructor throws JSONException.
		int i = 0;
		JSONArray rtnObj = null;
		String token = XAuthorization.getInstance().findToken(context);
		do {
			XRequestParams reqParmas = new XRequestParams();
			reqParmas.put(TOKEN_KEY, token);
			
			JSONObject rspObject = XHttpRequest.getInstance().postJSON(context, action, reqParmas);// xrequest请求

			int code = rspObject.getInt(CODE_KEY);
			if (code == SUCCESS_CODE) {
				if (rspObject.has(RSP_DATA_KEY)) {
					String rspData = rspObject.getString(RSP_DATA_KEY);
					
					String dataJSon = XSecret.desrypt(rspData, token);
					XLogger.i("XHttpClientManager.post.rspData:", dataJSon);
					rtnObj = new JSONArray(dataJSon);
				}
				
				i = XHttpConfig.RETRYTIME;
			} else if (code == TOKEN_NOT_FOUND || code == TOKEN_IS_OVERDUE || code == TOKEN_SIGN_FAIL) {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				
				token = XAuthorization.getInstance().reqToken(context);
				
				i++;
			} else {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				i = XHttpConfig.RETRYTIME;
				throw new XLogicException(code);
			}
			
		} while (i < XHttpConfig.RETRYTIME);

		return rtnObj;
	}

	/***
	 * postArray 请求
	 * 
	 * @param action
	 * @param params
	 * @return
	 * @throws XHttpException
	 * @throws JSONException
	 */
	public JSONArray postArray(String action, JSONObject params) throws XHttpException, JSONException, XLogicException {
		int i = 0;
		JSONArray rtnObj = null;
		String token = XAuthorization.getInstance().findToken(context);
		do {
			// Re-encrypted each pass so a retry after a refresh uses the current token.
			String encrypt = XSecret.encrypt(params.toString(), token);
			
			XRequestParams reqParmas = new XRequestParams();
			reqParmas.put(TOKEN_KEY, token);
			reqParmas.put(DATA_KEY, encrypt);
			
			XLogger.i("XHttpClientManager.post.reqParams:", encrypt);
			
			JSONObject rspObject = XHttpRequest.getInstance().postJSON(context, action, reqParmas);// xrequest请求

			int code = rspObject.getInt(CODE_KEY);
			if (code == SUCCESS_CODE) {
				if (rspObject.has(RSP_DATA_KEY)) {
					String rspData = rspObject.getString(RSP_DATA_KEY);
					
					String dataJSon = XSecret.desrypt(rspData, token);
					XLogger.i("XHttpClientManager.post.rspData:", dataJSon);
					rtnObj = new JSONArray(dataJSon);
				}
				
				i = XHttpConfig.RETRYTIME;
			} else if (code == TOKEN_NOT_FOUND || code == TOKEN_IS_OVERDUE || code == TOKEN_SIGN_FAIL) {
				
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				
				token = XAuthorization.getInstance().reqToken(context);
				
				i++;
			} else {
				
				// Any code that is neither 200 nor a token code ends the call with XLogicException
				// carrying that code.
				XLogger.i("XHttpClientManager.post.rspCode:", String.valueOf(code));
				i = XHttpConfig.RETRYTIME;
				throw new XLogicException(code);
			}
			
		} while (i < XHttpConfig.RETRYTIME);

		return rtnObj;
	}
}
