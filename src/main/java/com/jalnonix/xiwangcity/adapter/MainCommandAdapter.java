/*
 * Feeds WitTagEntity items to an AdapterView, each cell showing a remotely loaded icon and a name.
 * getView reuses recycled cells through a ViewHolder and resizes the icon so three cells fit
 * across the screen. It then hands the icon address to the shared ImageLoader with options built
 * once in the constructor.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.util.XSize;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import java.util.List;

public class MainCommandAdapter extends BaseAdapter {

	private List<WitTagEntity> list;
	private LayoutInflater inflater;
	private Context mContext;
	private DisplayImageOptions options;

	public MainCommandAdapter(List<WitTagEntity> list, Context context) {
		this.list = list;
		this.mContext = context;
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
		// A new cell is inflated only when no recycled view is passed in. Its subviews are looked
		// up once and stored in the tag, so later calls just read the holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.main_fragment_product_item_layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.main_fragment_product_icon);
			holder.text = (TextView) convertView
					.findViewById(R.id.main_fragment_product_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WitTagEntity mItem = list.get(position);
		// The width is a third of the screen after removing 26dp. For example, on a 1080 px screen
		// where 26dp is 78 px, the width is (1080 - 78) / 3 = 334 px. The height comes from
		// XSize.calcZoomHeight, given a 200 by 200 reference and that width.
		int width = (XSize.screenWidth(mContext) - XSize.dp2Px(mContext, 26)) / 3;
		int height = XSize.calcZoomHeight(200, 200, width);
		// New LinearLayout params are set on every bind, replacing any icon size from the layout
		// file.
		holder.icon.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
		ImageLoader.getInstance().displayImage(
				com.jalnonix.app.base.XWCApplication.FILE_HOST + mItem.getIcon(), holder.icon,options);
		holder.text.setText(mItem.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
