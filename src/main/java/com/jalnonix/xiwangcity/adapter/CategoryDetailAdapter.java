package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;

import java.util.List;

/**
 * 作品列表(分类、搜索)：图标、名称、分类和下载量
 */
public class CategoryDetailAdapter extends BaseAdapter {

	private List<CategoryDetailEntity> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private int layout;

	public CategoryDetailAdapter(List<CategoryDetailEntity> list, Context context) {
		this(list, context, R.layout.product_list_item_layout);
	}

	/**
	 * 同样的行内容，使用另一个行布局
	 */
	protected CategoryDetailAdapter(List<CategoryDetailEntity> list, Context context, int layout) {
		this.list = list;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default100)
				.showImageOnFail(R.drawable.default100).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.product_list_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.product_list_item_title);
			holder.category = (TextView) convertView.findViewById(R.id.product_list_item_category);
			holder.downcount = (TextView) convertView.findViewById(R.id.product_list_item_downcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryDetailEntity mItem = list.get(position);
		ImageLoader.getInstance().displayImage(XWCApplication.FILE_HOST + mItem.getIcon(), holder.icon, options);
		holder.title.setText(mItem.getName());
		holder.category.setText(mItem.getCname() + " " + mItem.getScname());
		holder.downcount.setText(mItem.getDown_count() + "次下载");

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView category;
		TextView downcount;
	}
}
