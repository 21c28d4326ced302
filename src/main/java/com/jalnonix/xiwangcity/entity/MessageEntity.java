/*
 * Data for one message: id, title, banner, description, jump flag, params, type and time.
 * MymessageAdapter shows title and desc; mid, banner and is_jump can be set but have no getters in
 * this class.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class MessageEntity extends XIBase {

	private long mid;
	private String title;
	private String banner;
	private String desc;
	//是否跳转
	private int is_jump;
	/**
	 * Returned as a raw string; this class does not parse its format.
	 */
	private String params;
	private int type;
	private String time;


	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}


	public void setIs_jump(int is_jump) {
		this.is_jump = is_jump;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<MessageEntity> getListDatas() {
		// Unchecked cast of the inherited list to MessageEntity; elements are checked only when
		// used.
		return (List<MessageEntity>) super.getListDatas();
	}

}
