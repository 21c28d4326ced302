/*
 * Holds one downloadable chapter. Identity and display data are fixed in the constructor, and
 * mutable progress fields (length, finished, pro, state) are updated while a download runs. Being
 * Serializable, an instance is written out whole, including its progress. getAllMsg derives the
 * local file name from the title and the format code.
 */
package com.jalnonix.xiwangcity.download.entities;

import com.jalnonix.util.XString;

import java.io.Serializable;

/**
 * 下载文件信息(章节)。state: 0 等待下载, 1 已暂停, 2 正在下载；formart: 1 音频(.mp3), 2 视频(.mp4)
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 3418236927815043722L;

	private long _id;// 章节id
	private String url;// OSS上的文件key
	private String fileName;
	private int formart;
	private String icon;
	private String fenlei;// 分类
	private int downCount;
	private String price;
	/**
	 * Total size in bytes; zero until setLength is called, because the constructor leaves it
	 * unset.
	 */
	private long length;
	/**
	 * Count of finished bytes, zero until setFinished is called.
	 */
	private long finished;
	/**
	 * Set independently of length and finished; nothing in this class keeps it in step with them.
	 */
	private int pro;
	private int state;

	public FileInfo(long _id, String url, String fileName, int formart, String icon, String fenlei, int downCount,
			String price, int state) {
		this._id = _id;
		this.url = url;
		this.fileName = fileName;
		this.formart = formart;
		this.icon = icon;
		this.fenlei = fenlei;
		this.downCount = downCount;
		this.price = price;
		this.state = state;
	}

	/**
	 * 本地文件名：与已下载列表(DownloadedSubFragment)拼出的文件名一致
	 */
	public String getAllMsg() {
		// Format 2 gives ".mp4" and any other value gives ".mp3". For example, fileName "Lesson1"
		// with formart 1 becomes "Lesson1.mp3" before XString.getBaseName processes it.
		return XString.getBaseName(fileName + (formart == 2 ? ".mp4" : ".mp3"), true);
	}

	public long get_id() {
		return _id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFormart() {
		return formart;
	}

	public String getIcon() {
		return icon;
	}

	public String getFenlei() {
		return fenlei;
	}

	public int getDownCount() {
		return downCount;
	}

	public String getPrice() {
		return price;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	public int getPro() {
		return pro;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
