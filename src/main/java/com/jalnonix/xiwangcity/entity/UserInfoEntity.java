/*
 * User profile plus account data: the balance as a string and service start and end times that are
 * null when absent. easemob_id and email can be set but have no getters in this class.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class UserInfoEntity extends XIBase {

	private long uid;
	private String username;
	private String nickname;
	private String icon;
	private String easemob_id;
	private String email;
	//账户余额
	private String useramount;
	//服务开始时间（无时为 null）
	private String service_start;
	//服务结束时间（无时为 null）
	private String service_end;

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


	public void setEasemob_id(String easemob_id) {
		this.easemob_id = easemob_id;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	public String getUseramount() {
		return useramount;
	}

	public void setUseramount(String useramount) {
		this.useramount = useramount;
	}

	public String getService_start() {
		return service_start;
	}

	public void setService_start(String service_start) {
		this.service_start = service_start;
	}

	public String getService_end() {
		return service_end;
	}

	public void setService_end(String service_end) {
		this.service_end = service_end;
	}

}
