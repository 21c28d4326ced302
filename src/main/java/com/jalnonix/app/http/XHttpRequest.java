/*
 * Wraps GET and POST calls against XHttpConfig.HOST, each returning either the raw body or a
 * JSONObject, with or without XRequestParams. Every method takes the same path: check connectivity
 * through XNetWork, build a new XSyncHttpClient, apply timeOut, send HOST + urlPath, then read the
 * status code from that same client and reject anything but 200. No client or response is kept
 * between calls, so the methods can be called in any order.
 */
package com.jalnonix.app.http;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.http.req.XRequestParams;
import com.jalnonix.util.XNetWork;

import org.json.JSONException;
import org.json.JSONObject;

public class XHttpRequest {
	
	/**
	 * Copied from XHttpConfig.TIMEOUT at construction and applied to every client this instance
	 * creates; no method here changes it.
	 */
	private int timeOut=XHttpConfig.TIMEOUT;
	
	/**
	 * Returns a new object on every call rather than a shared one.
	 */
	public static XHttpRequest getInstance(){
		return new XHttpRequest();
	}
	
	public String get(Context context,String urlPath) throws XHttpException{
		// The connectivity check runs before any client is built, so an offline device fails with
		// XHttpException and no request is sent.
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		// The URL is plain concatenation, so urlPath must supply any separator HOST lacks: a HOST
		// without a trailing slash needs a urlPath that starts with one.
		String result = client.get(XHttpConfig.HOST + urlPath);
		int code=client.getResponseCode();
		// Only exactly 200 passes. A 201 or 204 also throws, with a message that
		// XHttpConfig.GET_FAIL_INFO builds from the code.
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return result;
	}
	
	public String get(Context context,String urlPath,XRequestParams params) throws XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String result = client.get(XHttpConfig.HOST + urlPath,params);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return result;
	}
	
	public JSONObject getJSON(Context context,String urlPath) throws JSONException, XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String resultJSON = client.get(XHttpConfig.HOST + urlPath);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		// The body must parse as a JSON object. A JSON array such as [1] makes the JSONObject
		// constructor throw JSONException, which callers must handle alongside XHttpException.
		return new JSONObject(resultJSON);
	}
	
	public JSONObject getJSON(Context context,String urlPath,XRequestParams params) throws JSONException, XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String resultJSON = client.get(XHttpConfig.HOST + urlPath,params);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return new JSONObject(resultJSON);
	}
	
	public String post(Context context,String urlPath) throws XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String result = client.post(XHttpConfig.HOST + urlPath);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return result;
	}
	
	public String post(Context context,String urlPath,XRequestParams params) throws XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		// Params are handed to client.post; XSyncHttpClient decides how they are encoded.
		String result = client.post(XHttpConfig.HOST + urlPath,params);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return result;
	}
	
	public JSONObject postJSON(Context context,String urlPath) throws JSONException, XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String resultJSON = client.post(XHttpConfig.HOST + urlPath);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return new JSONObject(resultJSON);
	}
	
	public JSONObject postJSON(Context context,String urlPath,XRequestParams params) throws JSONException, XHttpException{
		if(!XNetWork.IsNetWorkConnected(context)){
			throw new XHttpException("网络连接似乎已经断开");
		}
		XSyncHttpClient client=new XSyncHttpClient();
		client.setTimeout(timeOut);
		String resultJSON = client.post(XHttpConfig.HOST + urlPath,params);
		int code=client.getResponseCode();
		if(code!=200){
			throw new XHttpException(XHttpConfig.GET_FAIL_INFO(code));
		}
		return new JSONObject(resultJSON);
	}
}
