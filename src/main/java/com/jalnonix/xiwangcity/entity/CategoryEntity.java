/*
 * Serializable category carrying a name, an icon and its subcategories as WitTagEntity children.
 * Because it extends XIBaseSer, the whole tree, children included, can be placed in an Intent.
 */
package com.jalnonix.xiwangcity.entity;

import com.jalnonix.data.entity.XIBaseSer;

import java.util.List;

/**
 * 分类(可序列化，随Intent传递)
 */
public class CategoryEntity extends XIBaseSer {

	private static final long serialVersionUID = -2315816052216830361L;

	private String name;
	//图标(assets中的文件名)
	private String icon;
	//子分类
	private List<WitTagEntity> children;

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
	public List<WitTagEntity> getChildren() {
		return children;
	}
	public void setChildren(List<WitTagEntity> children) {
		this.children = children;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<CategoryEntity> getListDatas() {
		// Typed view of the inherited list; the cast checks no elements.
		return (List<CategoryEntity>) super.getListDatas();
	}
}
