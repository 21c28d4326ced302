/*
 * Age-group tag with a display name and ageId, plus a typed view of the inherited list data.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBase;

import java.util.List;

public class AgeTagEntity extends XIBase {

	private String name;
	//年龄段编号（1-10，对应图标 a_1.png...a_10.png）
	private int ageId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AgeTagEntity> getListDatas() {
		// The cast checks no elements, so mismatched items surface as a ClassCastException only
		// when they are used.
		return (List<AgeTagEntity>) super.getListDatas();
	}

}
