/*
 * Binds work entries from category and search results to a list row: an icon loaded from the file
 * host, the name, the category pair and the download count. The protected constructor lets
 * subclasses reuse the same binding with a different row layout.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;

import com.jalnonix.adapter.XCommonImgAdapter;
import com.jalnonix.adapter.XViewHolder;
import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;

import java.util.List;

/**
 * 作品列表(分类、搜索)：图标、名称、分类和下载量
 */
public class CategoryDetailAdapter extends XCommonImgAdapter<CategoryDetailEntity> {

	public CategoryDetailAdapter(List<CategoryDetailEntity> list, Context context) {
		// Delegates with the default product row layout, so both constructors share one super
		// call.
		this(list, context, R.layout.product_list_item_layout);
	}

	/**
	 * 同样的行内容，使用另一个行布局
	 */
	protected CategoryDetailAdapter(List<CategoryDetailEntity> list, Context context, int layout) {
		super(context, list, layout, R.drawable.default100, true, 0, 0);
	}

	@Override
	public void initView(XViewHolder holder, CategoryDetailEntity item) {
		// The icon field holds a path relative to XWCApplication.FILE_HOST, so the URL is the
		// plain concatenation of the two.
		holder.setImageByUrl(R.id.product_list_item_img, XWCApplication.FILE_HOST + item.getIcon(), options);
		holder.setTextViewValue(R.id.product_list_item_title, item.getName());
		// Joined with one space, for example "Science Animals"; a null name prints as "null"
		// through string concatenation.
		holder.setTextViewValue(R.id.product_list_item_category, item.getCname() + " " + item.getScname());
		holder.setTextViewValue(R.id.product_list_item_downcount, item.getDown_count() + "次下载");
	}
}
