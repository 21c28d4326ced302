/*
 * Describes an available release: description, integer version code, version name and the download
 * URL of its package. Values are only stored and returned; nothing here compares versions or
 * checks the URL.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

public class Update extends XIBase{
	
	
	private String description;// 版本描述
	private int vercode;// 版本号
	private String vername;
	private String downloadurl;// 下载地址

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getVercode() {
		return vercode;
	}

	public void setVercode(int vercode) {
		this.vercode = vercode;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getVername() {
		return vername;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

}
