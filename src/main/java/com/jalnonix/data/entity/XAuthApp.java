/*
 * Mutable holder for token-based access settings: the app's credentials (action, client id, app
 * id, secret), the names of the request parameters and response fields, and the integer codes that
 * server replies are compared with. The four credential fields start null. Every name and code has
 * a default that a setter can replace, so code reading them through the getters adapts without
 * edits. Nothing here checks, combines or sends these values; the class only stores them.
 */
package com.jalnonix.data.entity;

public class XAuthApp {

    /**
     * action
     */
    private String action;
    /**
     * 应用ID的名字
     */
    private String clientID;
    /**
     * 应用ID
     */
    private String appID;
    /**
     * 密钥
     */
    private String secret;
    /* 以下属性与后台的token校验有关 */
    private String appIdParameterName = "appid";
    /**
     * Default key names for the outgoing token check. A setter replaces a name only for later
     * readers of this same instance.
     */
    private String secretParameterName = "secret";
    private String clientIDParameterName = "clientid";
    /**
     * 令牌的名字
     */
    private String tokenParameterName = "token";
    /**
     * 封装复杂参数(object,arr)名字
     */
    private String dataParameterName = "data";

    /**
     * Keys of the response JSON that hold the status code and the payload. The payload key
     * defaults to "data", the same text as dataParameterName, but the two fields are separate and
     * can be set apart.
     */
    private String codeResponseName  = "code";
    private String dataResponseName =  "data";

    /**
     * 请求成功
     */
    private int success_Code = 200;
    /**
     * 没有找到appid
     */
    private int err_AppID_Not_Found = 102;
    /**
     * appid与secret不匹配
     */
    private int err_AppID_Secret_NotMatch = 103;
    /**
     * 没有找到token
     */
    private int err_Token_Not_Found = 104;
    /**
     * token过期
     */
    private int err_Token_Is_Overdue = 105;
    /**
     * token校验失败
     */
    private int err_Token_Sign_Fail = 106;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }


    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAppIdParameterName() {
        return appIdParameterName;
    }

    public void setAppIdParameterName(String appIdParameterName) {
        this.appIdParameterName = appIdParameterName;
    }

    public String getSecretParameterName() {
        return secretParameterName;
    }

    public void setSecretParameterName(String secretParameterName) {
        this.secretParameterName = secretParameterName;
    }

    public String getClientIDParameterName() {
        return clientIDParameterName;
    }

    public void setClientIDParameterName(String clientIDParameterName) {
        this.clientIDParameterName = clientIDParameterName;
    }

    public String getTokenParameterName() {
        return tokenParameterName;
    }

    public void setTokenParameterName(String tokenParameterName) {
        this.tokenParameterName = tokenParameterName;
    }

    public String getDataParameterName() {
        return dataParameterName;
    }

    public void setDataParameterName(String dataParameterName) {
        this.dataParameterName = dataParameterName;
    }

    /**
     * The error codes are plain ints compared by value. Each setter remaps one code without
     * touching the others or success_Code.
     */
    public int getErr_AppID_Not_Found() {
        return err_AppID_Not_Found;
    }

    public void setErr_AppID_Not_Found(int err_AppID_Not_Found) {
        this.err_AppID_Not_Found = err_AppID_Not_Found;
    }

    public int getErr_AppID_Secret_NotMatch() {
        return err_AppID_Secret_NotMatch;
    }

    public void setErr_AppID_Secret_NotMatch(int err_AppID_Secret_NotMatch) {
        this.err_AppID_Secret_NotMatch = err_AppID_Secret_NotMatch;
    }

    public int getErr_Token_Not_Found() {
        return err_Token_Not_Found;
    }

    public void setErr_Token_Not_Found(int err_Token_Not_Found) {
        this.err_Token_Not_Found = err_Token_Not_Found;
    }

    public int getErr_Token_Is_Overdue() {
        return err_Token_Is_Overdue;
    }

    public void setErr_Token_Is_Overdue(int err_Token_Is_Overdue) {
        this.err_Token_Is_Overdue = err_Token_Is_Overdue;
    }

    public int getErr_Token_Sign_Fail() {
        return err_Token_Sign_Fail;
    }

    public void setErr_Token_Sign_Fail(int err_Token_Sign_Fail) {
        this.err_Token_Sign_Fail = err_Token_Sign_Fail;
    }

    public String getCodeResponseName() {
        return codeResponseName;
    }

    public void setCodeResponseName(String codeResponseName) {
        this.codeResponseName = codeResponseName;
    }

    public String getDataResponseName() {
        return dataResponseName;
    }

    public void setDataResponseName(String dataResponseName) {
        this.dataResponseName = dataResponseName;
    }

    /**
     * success_Code defaults to 200 and is kept apart from the error codes, whose defaults run from
     * 102 to 106. Changing it does not change what counts as an error.
     */
    public int getSuccess_Code() {
        return success_Code;
    }

    public void setSuccess_Code(int success_Code) {
        this.success_Code = success_Code;
    }
}
