/*
 * Keeps the app-wide download state in one lazily created instance: downloading, paused and
 * waiting tasks keyed by file id, plus each file's per-thread progress. Getters hand out the live
 * collections, and setters swap in whole ones. deleteFile drops a file from the collection its
 * state names and from the thread map, then removes its local copy. load rebuilds the paused tasks
 * and the thread map from two JSON files on external storage.
 */
package com.jalnonix.xiwangcity.download.service;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.entities.ThreadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DownloadManage {
	private static DownloadManage instance;
	private Map<Long, DownloadTask> downMap = new LinkedHashMap<Long, DownloadTask>();// 正在下载的队列
	private Map<Long, DownloadTask> stopMap = new LinkedHashMap<Long, DownloadTask>();// 停止下载的队列
	private Queue<DownloadTask> watlist = new LinkedList<DownloadTask>();// 等待列队
	private Map<Long, List<ThreadInfo>> threadMap = new LinkedHashMap<Long, List<ThreadInfo>>();// 线程信息map

	private DownloadManage() {

	}

	public static DownloadManage getInstance() {
		if (instance == null) {
			instance = new DownloadManage();
		}
		return instance;
	}

	public Map<Long, DownloadTask> getDownMap() {
		return downMap;
	}

	public void setDownMap(Map<Long, DownloadTask> downMap) {
		this.downMap = downMap;
	}

	public Map<Long, DownloadTask> getStopMap() {
		return stopMap;
	}

	public void setStopMap(Map<Long, DownloadTask> stopMap) {
		this.stopMap = stopMap;
	}

	public Queue<DownloadTask> getWatlist() {
		return watlist;
	}

	public void setWatlist(Queue<DownloadTask> watlist) {
		this.watlist = watlist;
	}

	/*
	 * 等待队列中是否存在该对象 存在 true不存在 false
	 * 
	 * @param id 文件id
	 */
	public boolean isExistsWait(Long id) {
		// Scans the queue in order and stops at the first task whose file id matches; an empty
		// queue gives false.
		Queue<DownloadTask> queue = getWatlist();
		Iterator<DownloadTask> inIt = queue.iterator();
		boolean flag = false;
		while (inIt.hasNext()) {
			DownloadTask task = inIt.next();
			if (task.getmFileInfo().get_id() == id.longValue()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public Map<Long, List<ThreadInfo>> getThreadMap() {
		return threadMap;
	}

	public void setThreadMap(Map<Long, List<ThreadInfo>> threadMap) {
		this.threadMap = threadMap;
	}

	/*
	 * 根据id删除对应的文件id
	 */
	public void deleteFile(FileInfo fileInfo) {
		int state = fileInfo.getState();
		Long id = fileInfo.get_id();
		int formart = fileInfo.getFormart();
		// 在等待队列里面删除
		if (state == 0) {
			Queue<DownloadTask> queue = getWatlist();
			Iterator<DownloadTask> inIt = queue.iterator();
			while (inIt.hasNext()) {
				DownloadTask task = inIt.next();
				if (task.getmFileInfo().get_id() == id.longValue()) {
					// Removing through the iterator avoids a ConcurrentModificationException, and
					// with no break every queued task for this id is removed.
					inIt.remove();
				}
			}
		}
		// 在暂停下载的队列里面删除
		if (state == 1) {
			getStopMap().remove(id);
		}
		// 在下载队列中删除
		if (state == 2) {
			getDownMap().remove(id);
		}
		//删除下在threadmap
		getThreadMap().remove(id);
		// 找到下载文件删除本地文件
		String filename = null;
		// Format 1 maps to .mp3 and format 2 to .mp4; for example, file name song with format 1
		// gives xwcity/song.mp3 on external storage.
		if (formart == 1) {
			filename = fileInfo.getFileName() + ".mp3";
		}
		if (formart == 2) {
			filename = fileInfo.getFileName() + ".mp4";
		}
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/xwcity/" + filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/*
	 * 应用启动时读回DownloadService保存的任务(xwcitydown.txt)和线程信息(xwcitythread.txt)：
	 * 每个任务作为已暂停的任务(state 1)放入停止队列，进度为各线程已下载的长度之和
	 */
	public void load(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "xwcity");
		try {
			Map<Long, List<ThreadInfo>> threads = new LinkedHashMap<Long, List<ThreadInfo>>();
			// The thread file is one JSON object whose values are arrays of thread records. The
			// keys are not used, and each list is filed under the file_id of its first record.
			for (Object infos : JSON.parseObject(read(new File(dir, "xwcitythread.txt"))).values()) {
				List<ThreadInfo> list = new ArrayList<ThreadInfo>();
				for (int i = 0; i < ((JSONArray) infos).size(); i++) {
					JSONObject t = ((JSONArray) infos).getJSONObject(i);
					list.add(new ThreadInfo(t.getLongValue("file_id"), t.getIntValue("id"), t.getLongValue("start"),
							t.getLongValue("end"), t.getLongValue("finished")));
				}
				threads.put(list.get(0).getFile_id(), list);
			}
			Map<Long, DownloadTask> stop = new LinkedHashMap<Long, DownloadTask>();
			JSONArray files = JSON.parseArray(read(new File(dir, "xwcitydown.txt")));
			for (int i = 0; i < files.size(); i++) {
				JSONObject f = files.getJSONObject(i);
				FileInfo info = new FileInfo(f.getLongValue("_id"), f.getString("url"), f.getString("fileName"),
						f.getIntValue("formart"), f.getString("icon"), f.getString("fenlei"), f.getIntValue("downCount"),
						f.getString("price"), 1);
				info.setLength(f.getLongValue("length"));
				// A task with no saved thread list is skipped and never reaches the stop map.
				if (threads.containsKey(info.get_id())) {
					for (ThreadInfo t : threads.get(info.get_id())) {
						info.setFinished(info.getFinished() + t.getFinished());
					}
					// Multiplying before dividing keeps the whole-number percentage exact. For
					// example, threads that finished 300 and 200 bytes of a 1000-byte file give
					// 500 * 100 / 1000 = 50.
					info.setPro((int) (info.getFinished() * 100 / info.getLength()));
					stop.put(info.get_id(), new DownloadTask(context, info));
				}
			}
			// Both maps are replaced only after every record has parsed, so any exception, such as
			// a missing file, leaves the previous state in place.
			setThreadMap(threads);
			setStopMap(stop);
		} catch (Exception e) {
			// 没有保存的下载任务，或文件不完整
		}
	}

	/**
	 * Reads the whole file into a byte array sized from its length and decodes it with the
	 * platform default charset. The finally block closes the file even when reading fails.
	 */
	private static String read(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] data = new byte[(int) raf.length()];
			raf.readFully(data);
			return new String(data);
		} finally {
			raf.close();
		}
	}
}
