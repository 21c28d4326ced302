/*
 * Shows favorite works with exactly CategoryDetailAdapter's row binding and changes only the row
 * layout to fav_list_item_layout, which therefore must contain the same product_list_item_* view
 * ids.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;

import java.util.List;

/**
 * 我的收藏：图标、名称、分类和下载量(与作品列表相同，行布局不同)
 */
public class MyFacAdapter extends CategoryDetailAdapter {

	public MyFacAdapter(List<CategoryDetailEntity> list, Context context) {
		super(list, context, R.layout.fav_list_item_layout);
	}
}
