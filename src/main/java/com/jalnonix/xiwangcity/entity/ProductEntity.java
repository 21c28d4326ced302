/*
 * Carries one product's display data: name, description, icon, counts of likes, downloads and
 * plays, a play URL, two category levels and its SectionEntity children. isdown and isfav are kept
 * as ints rather than booleans. Each getter returns exactly what its setter stored, with no
 * checks, so unset fields read as Java's zero or null.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class ProductEntity extends XIBase{

	private String name;
	private String desc;
	private String icon;

	//是否已下载
	private int isdown;
	private int like_num;

	//是否已经喜欢
	private int isfav;
	private int format;
	//下载量
	private int downCount;
	//播放量
	private int playNum;
	//播放url
	private String playUrl;
	
	/**
	 * The list reference is stored and returned as given, so whoever holds it sees any change made
	 * through another holder.
	 */
	private List<SectionEntity> children;

	/**
	 * The two category levels are separate fields; nothing here ties the second to the first.
	 */
	private CategoryEntity firstCategory;
	private CategoryEntity secondCategory;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsdown() {
		return isdown;
	}

	public void setIsdown(int isdown) {
		this.isdown = isdown;
	}

	public int getLike_num() {
		return like_num;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public CategoryEntity getFirstCategory() {
		return firstCategory;
	}

	public void setFirstCategory(CategoryEntity firstCategory) {
		this.firstCategory = firstCategory;
	}

	public CategoryEntity getSecondCategory() {
		return secondCategory;
	}

	public void setSecondCategory(CategoryEntity secondCategory) {
		this.secondCategory = secondCategory;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public List<SectionEntity> getChildren() {
		return children;
	}

	public void setChildren(List<SectionEntity> children) {
		this.children = children;
	}

}
