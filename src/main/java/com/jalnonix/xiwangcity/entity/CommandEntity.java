/*
 * Pairs two lists of WitTagEntity, one of hot tags and one of the newest, each set and read as a
 * whole list.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class CommandEntity extends XIBase {
	
	//热门
	private List<WitTagEntity> hotList;
	//最新
	private List<WitTagEntity> newList;
	
	
	
	public List<WitTagEntity> getHotList() {
		return hotList;
	}
	public void setHotList(List<WitTagEntity> hotList) {
		this.hotList = hotList;
	}
	public List<WitTagEntity> getNewList() {
		return newList;
	}
	public void setNewList(List<WitTagEntity> newList) {
		this.newList = newList;
	}
	
}
