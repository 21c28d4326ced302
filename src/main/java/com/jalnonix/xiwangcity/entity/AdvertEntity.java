/*
 * Holds one advertisement: title, picture path, an integer type and a parameter string, with its
 * id stored through XIBase's setOid. The full constructor fills all of them at once.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class AdvertEntity extends XIBase {

	private String title;
	private String picurl;
	private String params;
	
	private int type;

	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AdvertEntity() {

	}

	public AdvertEntity(Long aid, String title, String picurl, int type, String params) {
		super();
		this.setOid(aid);
		this.title = title;
		this.picurl = picurl;
		this.type = type;
		this.params = params;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	/**
	 * 修复图片地址
	 * @param isFix
	 * @return
	 */
	public String getPicurl(Boolean isFix) {
		// Prefixes AD_IMAGE_HOST to the stored path; isFix is not read, so every argument, null
		// included, gives the same string.
		return com.jalnonix.app.base.XWCApplication.AD_IMAGE_HOST + picurl;
	}
	
	
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

}
