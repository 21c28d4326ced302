/*
 * Holds a token returned after login with two times: expires_In, a lifetime in seconds, and
 * dueTime, an absolute timestamp. Neither value is derived from the other here; each setter stores
 * exactly what it is given.
 */
package com.jalnonix.data.entity;

/**
 * 用户登陆成功,服务器返回Token
 *
 */
public class XIAccessToken{
    /**
     *  访问令牌
     */
    private String accessToken;
    /**
     * 有效时间,单位:s
     */
    private long expires_In;
    /**
     * 到期时间--时间戳
     */
    private long dueTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpires_In() {
        return expires_In;
    }

    public void setExpires_In(long expires_In) {
        this.expires_In = expires_In;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }
}
