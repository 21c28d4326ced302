/*
 * Holds a recovery method code (ctype) and a phone number string.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class CheckUmEntity extends XIBase {

	//找回方式
	private int ctype;
	private String phone;

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
