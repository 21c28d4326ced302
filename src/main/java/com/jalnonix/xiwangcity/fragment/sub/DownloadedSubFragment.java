/*
 * Shows finished downloads held in the database that still have a file on storage, filtered by the
 * search box. refreshFunc rebuilds the list the adapter shares and runs when data is first loaded,
 * on resume, after every search-text change and after a delete broadcast. Tapping a row plays the
 * matching .mp4 or .mp3 file in a video or audio activity. MyReceiver handles "ACTION_DELETE" by
 * removing the database row and the file, then refreshing.
 */
package com.jalnonix.xiwangcity.fragment.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.util.XFile;
import com.jalnonix.util.XString;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.AudioPlayActivity;
import com.jalnonix.xiwangcity.activity.product.PlayVideoActivity;
import com.jalnonix.xiwangcity.adapter.DownloadedAdapter;
import com.jalnonix.xiwangcity.download.db.ThreadDAO;
import com.jalnonix.xiwangcity.download.db.ThreadDAOImpl;
import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;
import com.jalnonix.xiwangcity.download.service.MusicService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists finished downloads whose files still exist in the "xwcity" storage directory and whose
 * name holds the search text. Rows whose file is gone are dropped from the database on each refresh.
 */
public class DownloadedSubFragment extends XBaseFragment {
	/** 显示下载完成的 ListView */
	private ZListView listView;
	/** ListView适配器 */
	private DownloadedAdapter adapter;
    /** 数据库操作对象 */
    private ThreadDAO dao;  
    /** 数据链表 */
	private List<FinishFileInfo> list;  
	/** 数据链表 */
	private List<FinishFileInfo> searchList;
	/** 广播接收器*/
	MyReceiver receiver; 
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/** 搜索框：按名称筛选 */
	private EditText searchEdit;
	
	@Override
	protected void initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.downloading_listview_layout, container, false);
	}

	@Override
	protected void initElements() {
		listView = (ZListView) fragmentView.findViewById(R.id.downloading_listview);
		searchEdit = (EditText) fragmentView.findViewById(R.id.mian_search_edit);
	}

	@Override
	protected void initObject() {
		dao = new ThreadDAOImpl(getActivity());
		list = new ArrayList<FinishFileInfo>();  
		searchList = new ArrayList<FinishFileInfo>();
		// The adapter keeps this same list object, and refreshFunc clears and refills it in place,
		// so assigning a new list to the field would leave the adapter showing stale rows.
		adapter = new DownloadedAdapter(list, getActivity());  
		listView.setAdapter(adapter);
		
		receiver = new MyReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("ACTION_DELETE");
    	// From API 33 a runtime receiver must declare whether it is exported;
    	// RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		getActivity().registerReceiver(receiver, filter);
    	}
    	
    	// Only the "path" key of the "music" preferences is read here, in the click handler, to
    	// decide whether the music service must be stopped before a video plays.
    	sp = getActivity().getSharedPreferences("music", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	@Override
	protected void initInterFace() {
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void initData() {
		refreshFunc();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshFunc();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initObject; the receiver stays registered for the
		// fragment's whole lifetime, not just while it is resumed.
		if(receiver != null){  
			getActivity().unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void initEvent() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshFunc();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read at position-1, so the list view is expected to count one row before
				// the data rows.
				if(list.get(position-1).getFormart() == 2){//视频下载  
					// A non-empty stored path sends the service a "stop" action, so audio does not
					// keep playing under the video.
					if(!sp.getString("path", "").equals("")){
						Intent intent = new Intent(getActivity(),MusicService.class);  
						intent.setAction("stop");
						getActivity().startService(intent);
					}
					Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
					// The path is built the same way as in refreshFunc: the "xwcity" directory
					// plus XString.getBaseName of the stored name with ".mp4" added. The two must
					// match, or a row shown as existing would open a different file.
					String url = XFile.getSdDir("xwcity") + XString.getBaseName(list.get(position-1).getFilename() + ".mp4", true);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				if(list.get(position-1).getFormart() == 1){//音频下载  
					Intent intent = new Intent(getActivity(),AudioPlayActivity.class);
					String url = XFile.getSdDir("xwcity") + XString.getBaseName(list.get(position-1).getFilename() + ".mp3", true);
					intent.putExtra("path", url);//播放的地址
					// The audio activity also receives the album icon and the display name, which
					// is the stored filename without extension.
					intent.putExtra("icon", list.get(position-1).getIcon());//专辑icon地址
					intent.putExtra("name", list.get(position-1).getFilename());//音频名称
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Reloads every finished row from the DAO and checks, by format, whether its file exists. A
	 * row whose file exists is kept when its name contains the trimmed search text; a row whose
	 * file is missing is deleted from the database. Example: rows "a" (file present) and "b" (file
	 * gone) with search "x" leave the list empty and delete "b".
	 */
	protected void refreshFunc() {
		list.clear(); 
		// searchList is replaced by the DAO's result on each call, so the list made in initObject
		// is never used.
		searchList = dao.getFinishFile(); 
		Log.i("refreshFunc", "size="+searchList.size());
		for(int i = 0; i < searchList.size(); i++){
			File file = null;
			if(searchList.get(i).getFormart() == 2){//视频下载
				file = new File(XFile.getSdDir("xwcity") + XString.getBaseName(searchList.get(i).getFilename() + ".mp4", true));
			}
			if(searchList.get(i).getFormart() == 1){//音频下载  
				file = new File(XFile.getSdDir("xwcity") + XString.getBaseName(searchList.get(i).getFilename() + ".mp3", true));
			}
			if(file.exists()){
				// An empty search box matches every name, because contains("") is true; the match
				// is case-sensitive.
				if(searchList.get(i).getFilename().contains(searchEdit.getText().toString().trim()))
					list.add(searchList.get(i));
			}else{
				dao.deleteFinishFile(searchList.get(i).getFile_id());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 用来监听"删除缓存"操作的Action
	 * 接收到删除指令后，应该删除对应的缓存文件...
	 */
	private class MyReceiver extends BroadcastReceiver{
       
		@Override
        public void onReceive(Context context,Intent intent){
    		// The database row is removed first, by the "fileId" extra (0 when absent), and the
    		// file is then located from the "formart" and "filename" extras.
    		if(intent.getAction().equals("ACTION_DELETE")){//删除缓存
    			dao.deleteFinishFile(intent.getLongExtra("fileId", 0)); 
    			
    			File file = null;
    			if(intent.getIntExtra("formart", -1) == 2){/*视频显示*/  
    				file = new File(XFile.getSdDir("xwcity") + XString.getBaseName(intent.getStringExtra("filename") + ".mp4", true));
    			}
    			if(intent.getIntExtra("formart", -1) == 1){/*音频下载*/  
    				file = new File(XFile.getSdDir("xwcity") + XString.getBaseName(intent.getStringExtra("filename") + ".mp3", true));
    			}
				if(file.exists())
					file.delete();
				// Refreshing after the delete drops the row from the list.
				refreshFunc();
			}
		}
	}

}
