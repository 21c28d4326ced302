/*
 * Holds one finished download as it is written to and read back from finish_file_info: server file
 * id, category, download count, icon, price, file name and format. Plain getters and setters carry
 * each value, and two constructors fill most fields at once.
 */
package com.jalnonix.xiwangcity.download.entities;

public class FinishFileInfo {
	private Long file_id;// 服务器文件id
	/**
	 * Neither constructor sets this, and ThreadDAOImpl doesn't set it when reading rows, so it
	 * stays null unless setUid is called.
	 */
	private Long uid;// id自增
	private int formart;// 文件格式

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Category text, stored in the fenlei column.
	 */
	private String fellei;
	private int downCount;
	private String icon;
	private String filename;
	private String price;

	public Long getFile_id() {
		return file_id;
	}

	public void setFile_id(Long file_id) {
		this.file_id = file_id;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public int getFormart() {
		return formart;
	}

	public void setFormart(int formart) {
		this.formart = formart;
	}

	public String getFellei() {
		return fellei;
	}

	public void setFellei(String fellei) {
		this.fellei = fellei;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public FinishFileInfo() {

	}

	@Override
	public String toString() {
		// Leaves out uid, price and formart.
		return "FinishFileInfo [file_id=" + file_id + ", fellei=" + fellei
				+ ", downCount=" + downCount + ", icon=" + icon + ", filename="
				+ filename + "]";
	}

	/**
	 * Leaves price null and formart 0, so a record built this way stores those defaults when
	 * inserted.
	 */
	public FinishFileInfo(Long file_id, String fellei, int downCount,
			String icon, String filename) {
		this.file_id = file_id;
		this.fellei = fellei;
		this.downCount = downCount;
		this.icon = icon;
		this.filename = filename;
	}

	public FinishFileInfo(Long file_id, String fellei, int downCount,
			String icon, String price, String filename, int formart) {
		this.file_id = file_id;
		this.fellei = fellei;
		this.downCount = downCount;
		this.icon = icon;
		this.price = price;
		this.filename = filename;
		this.formart = formart;
	}

}
