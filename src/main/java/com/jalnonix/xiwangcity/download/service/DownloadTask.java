package com.jalnonix.xiwangcity.download.service;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.jalnonix.xiwangcity.download.db.ThreadDAO;
import com.jalnonix.xiwangcity.download.db.ThreadDAOImpl;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;
import com.jalnonix.xiwangcity.download.entities.ThreadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file as three ranged parts that write into the same local file at their own
 * offsets. Progress goes out as ACTION_UPDATE broadcasts and the end state as a CHECK broadcast.
 */
public class DownloadTask {
	private Context mContext = null;
	private FileInfo mFileInfo = null;
	private ThreadDAO mDao = null;
	private long mFinised = 0;
	public boolean isPause = false;
	public boolean isDelete = false;
	private OSS oss;
	/**
	 * Shared by every task and by the MusicService progress loops. A cached pool reuses an idle
	 * thread or starts a new one for each submitted job.
	 */
	public static ExecutorService pExecutorService=Executors.newCachedThreadPool();
	
	private List<DownloadThread> mDownloadThreadList;
	public DownloadTask(Context context,FileInfo fileInfo){
		this.mContext=context;
		this.mFileInfo=fileInfo;
		mDao=new ThreadDAOImpl(mContext.getApplicationContext());
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
		oss = new OSSClient(context,com.jalnonix.app.base.XWCApplication.OSS_ENDPOINT, credentialProvider);
	}

	public void downLoad(){

		File file1 = new File(Environment.getExternalStorageDirectory(),
				"/xwcity/xwcitydown.txt");
		if (file1.exists()) {
			file1.delete();
		}
		File file2 = new File(Environment.getExternalStorageDirectory(),
				"/xwcity/xwcitythread.txt");
		if (file2.exists()) {
			file2.delete();
		}
		Log.i("add",mFinised+"");
		// Starts the running total from the file's saved progress, so resumed downloads report
		// progress for the whole file rather than for this session alone.
		mFinised=mFileInfo.getFinished();
		List<ThreadInfo> threadInfoList=DownloadManage.getInstance().getThreadMap().get(mFileInfo.get_id());
		mDownloadThreadList=new ArrayList<DownloadTask.DownloadThread>();
		// Exactly three parts are started, so the ThreadInfo list stored in DownloadManage for
		// this file must hold at least three entries. All three are listed before any runs, as a
		// part may find every part finished at once.
		for(int i=0;i<3;i++){
			ThreadInfo threadInfo=threadInfoList.get(i);
			DownloadThread downloadThread=new DownloadThread(threadInfo);
			mDownloadThreadList.add(downloadThread);
			Log.i("add",threadInfo.getFile_id()+"----"+threadInfo.getId()+"down");
		}
		for(DownloadThread downloadThread:mDownloadThreadList){
			pExecutorService.execute(downloadThread);
		}
	}
	/**
	 * Only sets a flag. A running part sees it after its next buffer write, then broadcasts CHECK
	 * and stops.
	 */
	public void delete() {
		isDelete = true;
		mDownloadThreadList.clear();
	}

	public void check() {
		Intent intent = new Intent("CHECK");
		intent.putExtra("fileInfo", mFileInfo);
		mContext.sendBroadcast(intent);
	}
	/**
	 * When every part has reached the end of its stream, this removes the file from both
	 * DownloadManage maps, records it as finished with its download count plus one, and
	 * broadcasts CHECK. Locked on the task and done once: parts that end together all see every
	 * part finished, and only the first of them still finds the file in the thread map.
	 */
	private synchronized void checkAllThreadFinished(){
		boolean allFinished=true;
		for(DownloadThread downloadThread:mDownloadThreadList){
			if(downloadThread.isFinished==false){
				allFinished=false;
				break;
			}
		}
		if(allFinished==true && DownloadManage.getInstance().getThreadMap().remove(Long.valueOf(mFileInfo.get_id()))!=null){
			DownloadManage.getInstance().getDownMap().remove(Long.valueOf(mFileInfo.get_id()));

			FinishFileInfo info = new FinishFileInfo(
					mFileInfo.get_id(), mFileInfo.getFenlei(),
					mFileInfo.getDownCount() + 1, mFileInfo.getIcon(),
					mFileInfo.getPrice(), mFileInfo.getFileName(),
					mFileInfo.getFormart());
			mDao.insertFinishFile(info);
			Log.i("atask","===finished===");
			check();
		}
	}

	/**
	 * A part whose request or read failed pauses the whole file, as a tap on its row would: the
	 * other parts stop at their next write, the task is listed as paused with its progress, and
	 * CHECK frees its place. Done once, by the first part that fails while the file runs.
	 */
	private synchronized void pauseOnError() {
		if (DownloadManage.getInstance().getDownMap().remove(Long.valueOf(mFileInfo.get_id())) != null) {
			isPause = true;
			mFileInfo.setState(1);
			DownloadManage.getInstance().getStopMap().put(mFileInfo.get_id(), this);
			check();
		}
	}

	class DownloadThread extends Thread{
		private ThreadInfo mThreadInfo;
		public boolean isFinished = false;
		public DownloadThread(ThreadInfo threadInfo){
			this.mThreadInfo=threadInfo;
		}
		@Override
		public void run() {
			// Each range begins after the bytes this part already saved, so a resumed part
			// continues where it stopped.
			// A part fetched whole before a pause has no range left to ask for.
			long next = mThreadInfo.getStart() + mThreadInfo.getFinished();
			if (mThreadInfo.getId() == 3 ? next >= mFileInfo.getLength() : next > mThreadInfo.getEnd()) {
				isFinished = true;
				checkAllThreadFinished();
				return;
			}
			GetObjectRequest get = new GetObjectRequest("xwc", mFileInfo.getUrl()); 
			// the third thread reads up to the end of the object
			if(mThreadInfo.getId()==3){
				get.setRange(new Range(mThreadInfo.getStart()+mThreadInfo.getFinished(),-1));
			}else{
				get.setRange(new Range(mThreadInfo.getStart()+mThreadInfo.getFinished(),mThreadInfo.getEnd()));
			}
			 
			// The request is asynchronous. run() returns at once, and reading and writing happen
			// in the SDK callback.
			oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			    @Override
			    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
			    	InputStream inputStream = null;
			    	RandomAccessFile randomAccessFile = null;
			        try {
			        	// Matches the range start, so bytes land at their place in the file: start
			        	// 1000 with 250 finished seeks to 1250.
			        	long start = mThreadInfo.getStart() + mThreadInfo.getFinished();
						Log.i("pause", "pause--finished="+ mFileInfo.getFileName()+ mThreadInfo.getId() + "thfinish=="+ mThreadInfo.getFinished() + "thstart=="+  mThreadInfo.getStart());
			        	File file = new File(DownloadService.DOWNLOAD_PATH, mFileInfo.getAllMsg());
						// "rwd" makes each write reach storage synchronously along with the file
						// content.
						randomAccessFile = new RandomAccessFile(file, "rwd");
						randomAccessFile.seek(start);
						Intent intent = new Intent();
						intent.setAction("ACTION_UPDATE");
						byte[] data = new byte[1024 * 4];
						int len = 0; 	
						inputStream = result.getObjectContent();
						long time = System.currentTimeMillis();
						while ((len = inputStream.read(data)) != -1) {
							randomAccessFile.write(data, 0, len);
							mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
							// The file's own progress follows each write, so a download that stops
							// for any reason is listed with what it has.
							synchronized (DownloadTask.this) {
								mFinised += len;
								mFileInfo.setFinished(mFinised);
								mFileInfo.setPro((int) ((mFinised * 100) / mFileInfo.getLength()));
							}
							// Limits progress broadcasts to about one a second. pro is a whole
							// percent: 5,000,000 of 20,000,000 bytes gives 25.
							if (System.currentTimeMillis() - time > 1000) {
								time = System.currentTimeMillis();
								int pro = (int) ((mFinised * 100) / mFileInfo.getLength());
							
								intent.putExtra("id", mFileInfo.get_id());
								
								intent.putExtra("finished", mFinised);
								
								intent.putExtra("pro", pro);
	
								mContext.sendBroadcast(intent);
							}
							
							// On pause, this part's progress is copied into its matching
							// ThreadInfo in DownloadManage, so the next downLoad() resumes from
							// it. A final broadcast then reports the totals at the moment of
							// pausing.
							if (isPause) {
								for(int n=0;n<DownloadManage.getInstance().getThreadMap().get(mFileInfo.get_id()).size();n++){
									if(DownloadManage.getInstance().getThreadMap().get(Long.valueOf(mFileInfo.get_id())).get(n).getId()==mThreadInfo.getId()){
										DownloadManage.getInstance().getThreadMap().get(mFileInfo.get_id()).get(n).setFinished(mThreadInfo.getFinished());
										Log.i("pause", "pause--finished="+ mFileInfo.getFileName()+ mThreadInfo.getId() + "thfinish=="+ mThreadInfo.getFinished() + "thend=="+  mThreadInfo.getEnd());
									}
								}
								int pro = (int) ((mFinised * 100) / mFileInfo.getLength());
								intent.putExtra("id", mFileInfo.get_id());
								
								intent.putExtra("finished", mFinised);
								
								intent.putExtra("pro", pro);
								
								mContext.sendBroadcast(intent);
								return;
							} else if (isDelete) {
								check();
								return;
							}
						}
						// Reached only when the stream ends without a pause or delete.
						isFinished = true;
						checkAllThreadFinished();
			            
			        } catch (FileNotFoundException e) {
			            e.printStackTrace();
			            pauseOnError();
			        } catch (IOException e) {
			            e.printStackTrace();
			            pauseOnError();
			        }finally{

			        	try{
			        		if(randomAccessFile != null){
			        			randomAccessFile.close();
			        		}
			        		
			        		if(inputStream!= null){
								inputStream.close();
			        		}
			        	}catch(Exception e ){
			        		e.printStackTrace();
			        	}
			        }
			    }

			    @Override
			    public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
			        // 请求异常
			        if (clientExcepion != null) {
			            // 本地异常如网络异常等
			            clientExcepion.printStackTrace();
			        }
			        if (serviceException != null) {
			            // 服务异常
			            Log.e("ErrorCode", serviceException.getErrorCode());
			            Log.e("RequestId", serviceException.getRequestId());
			            Log.e("HostId", serviceException.getHostId());
			            Log.e("RawMessage", serviceException.getRawMessage());
			        }
			        pauseOnError();
			    }
			});

		}
		public ThreadInfo getmThreadInfo() {
			return mThreadInfo;
		}
		public void setmThreadInfo(ThreadInfo mThreadInfo) {
			this.mThreadInfo = mThreadInfo;
		}
	}

	public FileInfo getmFileInfo() {
		return mFileInfo;
	}

	public void setmFileInfo(FileInfo mFileInfo) {
		this.mFileInfo = mFileInfo;
	}

	public List<DownloadThread> getmDownloadThreadList() {
		return mDownloadThreadList;
	}
	public void setmDownloadThreadList(List<DownloadThread> mDownloadThreadList) {
		this.mDownloadThreadList = mDownloadThreadList;
	}
}
