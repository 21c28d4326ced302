/*
 * Plain holder for the signed-in user's state: a login flag, numeric ID, user name, nickname and
 * icon. Each value is read and written through its own getter and setter, with no checks.
 */
package com.jalnonix.app.util.ustatus;

/**
 * 登录用户的状态信息
 */
public class XIUser {
	private boolean isLogined;
	private long userID;
	private String userName;
	private String nickName;
	private String icon;

	public boolean getIsLogined() {
		return isLogined;
	}

	public void setIsLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
