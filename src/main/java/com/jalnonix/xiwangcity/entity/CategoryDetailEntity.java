/*
 * Data for one work in category, search and favorites lists: ids, name, icon path, first- and
 * second-level category ids and names, counts and a favorite id. CategoryDetailAdapter reads name,
 * icon, cname, scname and down_count from it.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class CategoryDetailEntity extends XIBase {

	private long pid;
	private String name;
	private String icon;
	//一级分类
	private long cid;
	private String cname;
	//二级分类
	private long scid;
	private String scname;
	//播放量
	private int play_num;
	//下载量
	private int down_count;
	//收藏id
	private long fid;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public long getScid() {
		return scid;
	}

	public void setScid(long scid) {
		this.scid = scid;
	}

	public String getScname() {
		return scname;
	}

	public void setScname(String scname) {
		this.scname = scname;
	}


	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	/**
	 * Shown by CategoryDetailAdapter with the suffix "次下载", for example 12 becomes "12次下载".
	 */
	public int getDown_count() {
		return down_count;
	}

	public void setDown_count(int down_count) {
		this.down_count = down_count;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CategoryDetailEntity> getListDatas() {
		// Unchecked cast of the inherited list; elements are checked only when read, so the list
		// must have been parsed as CategoryDetailEntity.
		return (List<CategoryDetailEntity>) super.getListDatas();
	}

}
