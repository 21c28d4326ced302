/*
 * Binds in-progress downloads to swipeable rows and lets the user pause, resume or delete them
 * through DownloadService and the shared DownloadManage singleton. fillValues draws each row from
 * its FileInfo's state, progress and byte counts. The button listener moves the matching task
 * among DownloadManage's wait list, down map and stop map, updates the row's views at once and
 * sends the matching service action. updateProgress takes progress reports, patches the matching
 * entity and redraws the list. The state is stored on the FileInfo objects, so later redraws show
 * whatever state a click left there.
 */
package com.jalnonix.xiwangcity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.view.zlistview.adapter.BaseSwipeAdapter;
import com.jalnonix.view.zlistview.enums.DragEdge;
import com.jalnonix.view.zlistview.enums.ShowMode;
import com.jalnonix.view.zlistview.widget.ZSwipeItem;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.service.DownloadManage;
import com.jalnonix.xiwangcity.download.service.DownloadService;
import com.jalnonix.xiwangcity.download.service.DownloadTask;
import com.jalnonix.xiwangcity.util.Util;
import com.jalnonix.zhy.autolayout.utils.AutoUtils;

import java.util.Iterator;
import java.util.List;

public class DownloadingAdapter extends BaseSwipeAdapter {

	private List<FileInfo> list;

	private Context context;

	protected LayoutInflater inflater;

	DisplayImageOptions options;

	public DownloadingAdapter(List<FileInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = inflater.inflate(R.layout.downloading_listview_item_layout,
				parent, false);
		AutoUtils.autoSize(v);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final FileInfo entity = list.get(position);

		final ZSwipeItem swipeItem = (ZSwipeItem) convertView
				.findViewById(R.id.swipe_item);
		AutoUtils.autoSize(swipeItem);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		AutoUtils.autoSize(ll);
		swipeItem.setShowMode(ShowMode.PullOut);
		swipeItem.setDragEdge(DragEdge.Right);

		// The delete area starts DownloadService with ACTION_DELETE_ING and the whole FileInfo as
		// the fileInfo extra, then closes the swipe.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				Intent intent = new Intent(context, DownloadService.class);
				intent.setAction(DownloadService.ACTION_DELETE_ING);
				intent.putExtra("fileInfo", entity);
				context.startService(intent);
				swipeItem.close();

			}
		});

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.downfile_img);
		ImageView iconType = (ImageView) convertView
				.findViewById(R.id.icon_type);

		TextView title = (TextView) convertView
				.findViewById(R.id.down_file_name_tv);
		TextView finish = (TextView) convertView
				.findViewById(R.id.down_finish_tv);
		final TextView state = (TextView) convertView
				.findViewById(R.id.down_status_tv);

		ProgressBar bar = (ProgressBar) convertView
				.findViewById(R.id.down_progressBar);
		// Progress is on a 0 to 100 scale, matching the pro values that updateProgress stores.
		bar.setMax(100);

		final Button start = (Button) convertView.findViewById(R.id.down_icon);

		// Format 2 picks the video type icon and format 1 the audio one; other values leave the
		// recycled image unchanged.
		if (entity.getFormart() == 2) {
			iconType.setImageResource(R.drawable.list_video_type);
		}

		if (entity.getFormart() == 1) {
			iconType.setImageResource(R.drawable.list_audio_type);
		}
		ImageLoader.getInstance().displayImage(
				com.jalnonix.app.base.XWCApplication.FILE_HOST + entity.getIcon(), icon, options);
		title.setText(entity.getFileName());
		// Shows the finished and total sizes, each converted by Util.bytes2kb, separated by a
		// slash.
		finish.setText(Util.bytes2kb(entity.getFinished()) + "/"
				+ Util.bytes2kb(entity.getLength()));
		bar.setProgress(entity.getPro());

		// A state outside 0 to 2 leaves the button background and status text as the recycled view
		// had them.
		if (entity.getState() == 0) { // 等待下载
			start.setBackgroundResource(R.drawable.wat_down);
			state.setText("等待下载");
		} else if (entity.getState() == 1) { // 已暂停
			start.setBackgroundResource(R.drawable.down_btn);
			state.setText("已暂停");
		} else if (entity.getState() == 2) { // 正在下载
			start.setBackgroundResource(R.drawable.zhanting);
			state.setText("正在下载");
		}
		
		// The state is read when the button is clicked, not when the row was filled, so repeated
		// taps step through the states: waiting goes to paused, paused goes to downloading or
		// waiting, and downloading goes to paused.
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 等待中点击则暂停
				if (entity.getState() == 0) {
					// 把任务移出等待队列
					Iterator<DownloadTask> it = DownloadManage.getInstance()
							.getWatlist().iterator();
					// Scans the wait list for the task with this entity's id. The loop breaks
					// right after removing it, so the iterator is never advanced over the changed
					// list.
					while (it.hasNext()) {
						DownloadTask qTask = it.next();
						if (qTask.getmFileInfo().get_id() == entity.get_id()) {
							DownloadManage.getInstance().getWatlist()
									.remove(qTask);
							DownloadManage.getInstance().getStopMap()
									.put(qTask.getmFileInfo().get_id(), qTask);
							// Both the task's own FileInfo and entity are set to 1, so the stopped
							// task and the row agree.
							qTask.getmFileInfo().setState(1);
							break;
						}
					}
					start.setBackgroundResource(R.drawable.down_btn);
					state.setText("已暂停");
					entity.setState(1);
				} else if (entity.getState() == 1) {
					// 如果没有超出，就正常下载
					if (DownloadManage.getInstance().getDownMap().size() < 2) {
						start.setBackgroundResource(R.drawable.zhanting);
						state.setText("正在下载");

						Intent intent = new Intent(context,
								DownloadService.class);
						intent.setAction(DownloadService.ACTION_START);

						// The state is set before putExtra, so the FileInfo handed to the service
						// already carries state 2.
						entity.setState(2);
						intent.putExtra("fileInfo", entity);
						context.startService(intent);

					} else {
						start.setBackgroundResource(R.drawable.wat_down);
						state.setText("等待下载");

						Intent intent = new Intent(context,
								DownloadService.class);
						intent.setAction(DownloadService.ACTION_WAT);

						entity.setState(0);

						intent.putExtra("fileInfo", entity);
						context.startService(intent);

					}
				} else if (entity.getState() == 2) {
					// The running task is taken out of the down map, flagged isPause, marked 1 and
					// kept in the stop map under the same id, so a later resume can find it. The
					// service is then told with ACTION_STOP.
					DownloadTask task = DownloadManage.getInstance()
							.getDownMap().remove(entity.get_id());
					task.isPause = true;
					task.getmFileInfo().setState(1);
					DownloadManage.getInstance().getStopMap()
							.put(entity.get_id(), task);

					// 点击暂停
					start.setBackgroundResource(R.drawable.down_btn);
					state.setText("已暂停");

					Intent intent = new Intent(context, DownloadService.class);
					intent.setAction(DownloadService.ACTION_STOP);

					entity.setState(1);

					intent.putExtra("fileInfo", entity);
					context.startService(intent);
				}
			}
		});
	}

	/**
	 * Updates the first entity whose id matches with the new percentage and finished byte count,
	 * then redraws the whole list. An unknown id changes nothing and triggers no redraw.
	 */
	public void updateProgress(long id, int pro, long finish) {
		for (int i = 0; i < list.size(); i++) {
			FileInfo entity = list.get(i);
			if (entity.get_id() == id) {
				entity.setPro(pro);
				entity.setFinished(finish);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
