/*
 * Static, mutable HTTP settings plus a mapper from status codes to user-facing Chinese error text.
 */
package com.jalnonix.app.http;

/**
 * http 链接配置
 * 
 */
public class XHttpConfig {
    public static String HOST = "";

    public static int TIMEOUT = 5 * 1000;
    /**
     * In XHttpClientManager this caps token refreshes, not plain network retries.
     */
    public static int RETRYTIME = 3;

    /**
     * 获取状态码的描述信息
     * 
     */
    public static String GET_FAIL_INFO(int statusCode) {
        String errorTip = "";
        // Code 0 gets the generic request-failed text, and 504 and 408 get their own; any other
        // code is appended to an unknown-error message, so 500 yields text ending in 500.
        if (statusCode == 0) {
            errorTip = "网络请求失败,请稍后再试";
        } else if (statusCode == 504) {
            errorTip = "服务器没有响应,请稍后再试";
        } else if (statusCode == 408) {
            errorTip = "连接已超时,请稍后再试";
        } else {
            errorTip = "发生未知错误,错误代码" + statusCode;
        }
        return errorTip;
    }
}
