/*
 * Copies app settings into static fields of XLoggerConfig, XHttpConfig, XAuthorization and
 * XHttpClientManager, so each setter changes process-wide state and the last call wins. Nothing is
 * kept on the XInit instance itself. Code that reads those fields sees the new values only after
 * the setter has run.
 */
package com.jalnonix;

import android.content.Context;

import com.jalnonix.app.XAuthorization;
import com.jalnonix.app.http.XHttpClientManager;
import com.jalnonix.app.http.XHttpConfig;
import com.jalnonix.app.log.XLoggerConfig;
import com.jalnonix.data.entity.XAuthApp;

public class XInit {

    public XInit() {

    }

    public XInit(Context context, Boolean isSetSetup) {
        if (isSetSetup) {

        }
    }

    /**
     * 是否是测试模式
     *
     * @param isdebug 是否是测试模式
     */
    public void setIsDEBUG(Boolean isdebug) {
        XLoggerConfig.DEBUG = isdebug;
    }

    /**
     * 设置http的基本设置
     *
     * @param host      主机名称
     * @param timeOut   超时时间
     * @param retryTime 重试次数
     */
    public void setHttpConfig(String host, int timeOut, int retryTime) {
        // Mind the argument order: timeout comes before retry count, so setHttpConfig(h, 30, 3)
        // stores TIMEOUT 30 and RETRYTIME 3.
        XHttpConfig.HOST = host;
        XHttpConfig.RETRYTIME = retryTime;
        XHttpConfig.TIMEOUT = timeOut;
    }

    /**
     * 设置授权配置
     *
     * @param auth 授权配置类
     */
    public void setAuth(XAuthApp auth) {

        // auth must be non-null, since the first getter call would throw NullPointerException;
        // getter results, null included, are copied unchecked.
        XAuthorization.ACTION = auth.getAction();
        XAuthorization.APPID = auth.getAppID();
        XAuthorization.SECRET = auth.getSecret();
        XAuthorization.CLIENT_ID = auth.getClientID();
        XAuthorization.SUCCESS_CODE = auth.getSuccess_Code();

        // The success code is written to both XAuthorization and XHttpClientManager so the two
        // always hold the same value.
        XHttpClientManager.SUCCESS_CODE = auth.getSuccess_Code();
        XHttpClientManager.TOKEN_KEY = auth.getTokenParameterName();
        XHttpClientManager.DATA_KEY = auth.getDataParameterName();
        XHttpClientManager.CODE_KEY = auth.getCodeResponseName();
        XHttpClientManager.RSP_DATA_KEY = auth.getDataResponseName();

        XAuthorization.APPID_KEY = auth.getAppIdParameterName();
        XAuthorization.SECRET_KEY = auth.getSecretParameterName();
        XAuthorization.CLIENT_KEY = auth.getClientIDParameterName();

        XAuthorization.APPID_ERROR = auth.getErr_AppID_Not_Found();
        XAuthorization.APPID_SECRET_NOTMATCH = auth.getErr_AppID_Secret_NotMatch();

        XHttpClientManager.TOKEN_NOT_FOUND = auth.getErr_Token_Not_Found();
        XHttpClientManager.TOKEN_IS_OVERDUE = auth.getErr_Token_Is_Overdue();
        XHttpClientManager.TOKEN_SIGN_FAIL = auth.getErr_Token_Sign_Fail();

    }

}
