/*
 * Shows downloads that have not finished yet, read from the DownloadManage singleton rather than
 * from the database. refresh rebuilds the adapter's shared list with running tasks first, then
 * waiting tasks, then stopped ones. A receiver registered when the view is inflated handles
 * "ACTION_UPDATE" by updating one row's progress in the adapter without a rebuild.
 * "ACTION_FINISHED" and "REFRESH" rebuild the whole list.
 */
package com.jalnonix.xiwangcity.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.adapter.DownloadingAdapter;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.service.DownloadManage;
import com.jalnonix.xiwangcity.download.service.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadingSubFragment extends XBaseFragment {
	/** 显示正在下载的 ListView */
	private ZListView listView;
	/** ListView适配器 */
	private DownloadingAdapter adapter;
	/** 数据链表 */
	private List<FileInfo> list;
	
	private RelativeLayout layout;

	private MyReceiver receiver;
	
	@Override
	protected void initContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.downloading_listview_layout, container, false);
		
		// Registration happens at inflation and is undone only in onDestroy, so progress
		// broadcasts reach the adapter even while the fragment is paused.
		IntentFilter filter= new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		filter.addAction("ACTION_FINISHED");
		filter.addAction("REFRESH");
		filter.addAction("ACTION_DELETE_ING");
		receiver = new MyReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void initElements() {
		layout = (RelativeLayout) fragmentView.findViewById(R.id.search_layout);
		// The layout is shared with the finished-downloads list, whose search bar has no use here,
		// so it is hidden.
		layout.setVisibility(View.GONE);
		
		listView = (ZListView) fragmentView.findViewById(R.id.downloading_listview);
	}

	@Override
	protected void initObject() {
		
		list = new ArrayList<FileInfo>();  
		adapter = new DownloadingAdapter(list, getActivity());  
		listView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	@Override
	protected void initData() {
		refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Clears and refills in place because the adapter holds this list; a task that finishes drops
	 * out of the manager's collections, so it vanishes here on the next refresh.
	 */
	private void refresh() {
		Log.i("atask", "refresh");
		list.clear();
		//正在下载的
		for(DownloadTask task : DownloadManage.getInstance().getDownMap().values()){
			list.add(task.getmFileInfo());
		}
		//下载等待中队列
		for(DownloadTask task : DownloadManage.getInstance().getWatlist()){
			list.add(task.getmFileInfo());
		}
		//停止中的任务
		for(DownloadTask task : DownloadManage.getInstance().getStopMap().values()){
			list.add(task.getmFileInfo());
		}
		Log.i("atask", "refresh=="+list.size());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initEvent() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if (intent.getAction().equals("ACTION_UPDATE")) {//更新下载进度 
					int pro = intent.getIntExtra("pro", 0);
					long finished = intent.getLongExtra("finished", 0);//下载过的长度
					long id = intent.getLongExtra("id", 0);
					// Missing extras default to 0, so an update without "id" targets the row with
					// id 0.
					adapter.updateProgress(id, pro, finished);
				}
				if (intent.getAction().equals("ACTION_FINISHED")) {//完成  
					refresh();
				}
				if (intent.getAction().equals("REFRESH")) {//刷新列表 
					refresh();
				}
			}
		}
	}
}
