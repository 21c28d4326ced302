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
import com.jalnonix.xiwangcity.entity.CategoryEntity;

import java.util.List;

/**
 * 首页的一级分类格子：图标(文件服务器)和名称
 */
public class MainCategoryAdapter extends BaseAdapter {

	private List<CategoryEntity> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MainCategoryAdapter(List<CategoryEntity> list, Context context) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.main_fragment_category_item_layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.main_fragment_category_item_icon);
			holder.text = (TextView) convertView.findViewById(R.id.main_fragment_category_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryEntity mItem = list.get(position);
		ImageLoader.getInstance().displayImage(XWCApplication.FILE_HOST + mItem.getIcon(), holder.icon, options);
		holder.text.setText(mItem.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
