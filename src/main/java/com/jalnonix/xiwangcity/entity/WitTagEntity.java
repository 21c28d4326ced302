/*
 * Serializable tag with a cid, name and icon path, used on its own and as the children list of
 * CategoryEntity, with a typed view of the inherited list.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBaseSer;

import java.util.List;

/**
 * 智慧标签、子分类及首页的热门/最新作品(作为子分类时随CategoryEntity序列化)
 */
public class WitTagEntity extends XIBaseSer {

	private static final long serialVersionUID = 6400365284306432271L;

	private long cid;
	private String name;
	private String icon;

	public long getCid() {
		return cid;
	}
	public void setCid(long cid) {
		this.cid = cid;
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
	@SuppressWarnings("unchecked")
	@Override
	public List<WitTagEntity> getListDatas() {
		// Unchecked cast of the inherited list; a wrong element type fails only when read.
		return (List<WitTagEntity>) super.getListDatas();
	}
}
