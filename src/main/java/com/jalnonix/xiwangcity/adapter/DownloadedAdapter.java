/*
 * Binds a list of finished downloads to swipeable rows. The constructor builds image options
 * shared by every row, generateView inflates and scales a row layout, and fillValues fills a row
 * from the FinishFileInfo at its position. Each row is pulled out from the right edge to show a
 * delete area. Tapping that area broadcasts an ACTION_DELETE intent carrying the file's id, format
 * and name, then closes the swipe.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.view.zlistview.adapter.BaseSwipeAdapter;
import com.jalnonix.view.zlistview.enums.DragEdge;
import com.jalnonix.view.zlistview.enums.ShowMode;
import com.jalnonix.view.zlistview.widget.ZSwipeItem;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;
import com.jalnonix.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DownloadedAdapter extends BaseSwipeAdapter {

	/**
	 * Typed as List<?> so any list can be passed in, but fillValues casts every element to
	 * FinishFileInfo, so only such items may be stored here.
	 */
	private List<?> list;

	private Context context;

	protected LayoutInflater inflater;

	DisplayImageOptions options;

	public DownloadedAdapter(List<?> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// One options object is shared by every row: RGB_565 bitmaps, the default100 drawable
		// while loading and on failure, memory and disk caching, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default100)
				.showImageOnFail(R.drawable.default100).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300))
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
		// The position doubles as the id, so ids shift whenever items are inserted into or removed
		// from list.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = inflater.inflate(R.layout.downloaded_listview_item_layout,
				parent, false);
		AutoUtils.autoSize(v);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final FinishFileInfo entity = (FinishFileInfo) list.get(position);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.downed_file_img);
		ImageView video = (ImageView) convertView
				.findViewById(R.id.icon_video_image);
		ImageView audio = (ImageView) convertView
				.findViewById(R.id.icon_audio_image);
		TextView title = (TextView) convertView
				.findViewById(R.id.downed_file_name_tv);
		TextView category = (TextView) convertView
				.findViewById(R.id.sort_tv);
		TextView count = (TextView) convertView.findViewById(R.id.down_time_tv);
		TextView prive = (TextView) convertView.findViewById(R.id.price_tv);
		
		// Format 2 shows the video badge and format 1 the audio badge; any other value leaves both
		// badges as the recycled view already had them.
		if(entity.getFormart()==2){
			video.setVisibility(View.VISIBLE);
			audio.setVisibility(View.GONE);
		}
		
		if(entity.getFormart()==1){
			video.setVisibility(View.GONE);
			audio.setVisibility(View.VISIBLE);
		}
		

		// The entity's icon path is appended to FILE_HOST to form the image address.
		ImageLoader.getInstance().displayImage(
				com.jalnonix.app.base.XWCApplication.FILE_HOST + entity.getIcon(), icon, options);
		
		title.setText(entity.getFilename());
		category.setText(entity.getFellei());
		count.setText(entity.getDownCount()+"");
		
		String p = entity.getPrice();
		// The price text must contain a dot: only the part before the first dot is kept and 点 is
		// appended, so "15.00" is shown as "15点".
		prive.setText(p.subSequence(0, p.indexOf("."))+"点");
		
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView
				.findViewById(R.id.swipe_item);
		AutoUtils.autoSize(swipeItem);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		AutoUtils.autoSize(ll);
		
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);

		// The adapter does not remove the item from list itself; the click only broadcasts the
		// file's details and closes the swipe.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				Intent intent = new Intent("ACTION_DELETE");
				intent.putExtra("fileId", entity.getFile_id());
				intent.putExtra("formart", entity.getFormart());
				intent.putExtra("filename", entity.getFilename());
				context.sendBroadcast(intent);
				swipeItem.close();
			}
		});
	}
}
