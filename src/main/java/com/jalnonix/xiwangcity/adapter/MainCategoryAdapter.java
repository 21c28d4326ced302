/*
 * Fills the home-page grid of top-level categories: each cell shows an icon fetched from
 * XWCApplication.FILE_HOST plus the item's icon path, and the category name below it.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;

import com.jalnonix.adapter.XCommonImgAdapter;
import com.jalnonix.adapter.XViewHolder;
import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.CategoryEntity;

import java.util.List;

/**
 * 首页的一级分类格子：图标(文件服务器)和名称
 */
public class MainCategoryAdapter extends XCommonImgAdapter<CategoryEntity> {

	public MainCategoryAdapter(List<CategoryEntity> list, Context context) {
		super(context, list, R.layout.main_fragment_category_item_layout, R.drawable.default100, true, 0, 0);
	}

	@Override
	public void initView(XViewHolder holder, CategoryEntity item) {
		// The URL is built by plain concatenation, so the icon value must be a path on the file
		// host and not a full address.
		holder.setImageByUrl(R.id.main_fragment_category_item_icon, XWCApplication.FILE_HOST + item.getIcon(), options);
		holder.setTextViewValue(R.id.main_fragment_category_text, item.getName());
	}
}
