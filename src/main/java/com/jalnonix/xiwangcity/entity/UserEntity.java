/*
 * Basic user record: uid, username, password, nickname and icon, each with a getter and setter.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class UserEntity extends XIBase {

	private long uid;
	private String username;
	/**
	 * Any mapping by field name, such as JSON parsing, must use this field name exactly as
	 * written.
	 */
	private String passsword;
	private String nickname;
	private String icon;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasssword() {
		return passsword;
	}

	public void setPasssword(String passsword) {
		this.passsword = passsword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
