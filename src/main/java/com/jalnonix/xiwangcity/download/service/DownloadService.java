/*
 * Downloads files from object storage in the background. An add request first asks the storage
 * service for the object's size, sizes the local file to match, then posts the file info to
 * myHandler, which splits it into three byte ranges and either starts a task or queues it. Start,
 * stop, wait and delete requests arriving through onStartCommand move tasks between the
 * DownloadManage singleton's down map, stop map and wait list, and a CHECK broadcast starts the
 * next queued task or stops the service when nothing is running. A worker on DownloadTask's
 * executor saves the file and range lists as JSON about once a second until onDestroy sets
 * isClose. Results reach the UI as plain broadcasts.
 */
package com.jalnonix.xiwangcity.download.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.entities.ThreadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    /**
     * Computed once, when the class loads, from the external storage root; getHeard creates this
     * folder with mkdir, which makes only this last level.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xwcity/";
    /**
     * These action strings are used both as actions that onStartCommand accepts and as actions of
     * the broadcasts it sends back, so ACTION_START, for example, arrives as a request and leaves
     * as a notice.
     */
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_ADD = "ACTION_ADD";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String ACTION_FINISHED = "ACTION_FINISHED";
    public static final String ACTION_WAT = "ACTION_WAT";
    public static final String ACTION_WAITFORSTART = "ACTION_WAITFORSTART";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_DELETE_ING = "ACTION_DELETE_ING";
    private String TAG = "DownloadService";
    private OSS oss;
    private Breceiver receiver;
    /**
     * Written by onDestroy and read on each pass of the update worker, which runs on another
     * thread; volatile makes the loop see the new value.
     */
    private volatile boolean isClose = false;
    /**
     * Set from the "all" extra of the most recent ACTION_ADD; while true, the head callbacks send
     * no "success" or "failure" broadcast. One field serves every add, so a callback reads
     * whatever the latest add stored.
     */
    private boolean isAll=false;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the message posted by getHeard's onSuccess is handled; its obj is the FileInfo
            // whose length has just been set.
            if (msg.what == 291) {
                FileInfo fileInfo = (FileInfo) msg.obj;
                // Integer division sets the range size; for a length of 10, threadSize is 3, so
                // the ranges are 0–2, 3–5 and 6–10, and the third range takes the remainder.
                long threadSize = fileInfo.getLength() / 3;
                ThreadInfo threadInfo1 = new ThreadInfo(fileInfo.get_id(), 1, 0, threadSize - 1, 0);
                ThreadInfo threadInfo2 = new ThreadInfo(fileInfo.get_id(), 2, threadSize, 2 * threadSize - 1, 0);
                ThreadInfo threadInfo3 = new ThreadInfo(fileInfo.get_id(), 3, 2 * threadSize, fileInfo.getLength(), 0);
                List<ThreadInfo> tList = new ArrayList<>();
                tList.add(threadInfo1);
                tList.add(threadInfo2);
                tList.add(threadInfo3);
                // Registered under the file id in the shared thread map, which the update worker
                // serializes to disk.
                DownloadManage.getInstance().getThreadMap().put(fileInfo.get_id(), tList);
                DownloadTask task = new DownloadTask(DownloadService.this, fileInfo);
                // A file in state 2 goes into the down map and its task starts at once.
                if (fileInfo.getState() == 2) {
                    DownloadManage.getInstance().getDownMap().put(fileInfo.get_id(), task);
                    task.isPause = false;
                    task.downLoad();
                }
                // A file in state 0 joins the end of the wait list, and every task in the down map
                // whose isPause is set is cleared and started again.
                if (fileInfo.getState() == 0) {
                    DownloadManage.getInstance().getWatlist().add(task);
                    for (DownloadTask task1 : DownloadManage.getInstance().getDownMap().values()) {
                        if (task1.isPause) {
                            task1.isPause = false;
                            task1.downLoad();
                        }
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("end", "onCreate");
        String accessKey = "YOUR_ACCESS_KEY_ID";
        String screctKey = "YOUR_ACCESS_KEY_SECRET";
        // Builds the client that getHeard uses for its head requests, with the endpoint taken from
        // the application class.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, screctKey);
        oss = new OSSClient(this, com.jalnonix.app.base.XWCApplication.OSS_ENDPOINT, credentialProvider);
        receiver = new Breceiver();
        // Listens for the app's own "CHECK" broadcast and for the system dialog close action;
        // registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("CHECK");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
        updateThread thread = new updateThread();
        // The worker is handed to the download executor as a Runnable, so the executor calls its
        // run method and it shares that pool with the downloads.
        DownloadTask.pExecutorService.execute(thread);

    }

    /**
     * 更新下载状态
     */
    private class updateThread extends Thread{
        /**
         * Persists download state: the loop keeps checking the clock and does work only when more
         * than 1000 ms have passed since the last save, testing isClose after every pass.
         */
        @Override
        public void run() {
            super.run();
            long time= System.currentTimeMillis();
            do{
                if (System.currentTimeMillis()-time>1000){
                    time= System.currentTimeMillis();
                    // Collects the FileInfo of each task in the down map, then the stop map, then
                    // the wait list, so one file holds every known download.
                    List<FileInfo> list=new ArrayList<>();
                    list.clear();
                    for(DownloadTask task:DownloadManage.getInstance().getDownMap().values()){
                        list.add(task.getmFileInfo());
                    }
                    for(DownloadTask task:DownloadManage.getInstance().getStopMap().values()){
                        list.add(task.getmFileInfo());
                    }
                    for(DownloadTask task:DownloadManage.getInstance().getWatlist()){
                        list.add(task.getmFileInfo());
                    }
                    // The file is rewritten whole, since FileOutputStream without append truncates
                    // it, and only while storage is mounted; when no tasks exist the file is
                    // deleted.
                    if (list.size()!=0){
                        String strFile = JSON.toJSONString(list);
                        File file = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitydown.txt");
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                fos.write(strFile.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        File file = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitydown.txt");
                        file.delete();
                    }
                    // This flattened list only tests whether any range exists; what gets written
                    // is the whole thread map, keyed by file id.
                    List<ThreadInfo> thList=new ArrayList<>();
                    thList.clear();
                    for (List<ThreadInfo> infos:DownloadManage.getInstance().getThreadMap().values()){
                        for(ThreadInfo threadInfo:infos){
                            thList.add(threadInfo);
                        }
                    }
                    if (thList.size()!=0){
                        String strTh =JSON.toJSONString(DownloadManage.getInstance().getThreadMap());
                        File thfile = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitythread.txt");
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try (FileOutputStream fos = new FileOutputStream(thfile)) {
                                fos.write(strTh.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        File file = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitythread.txt");
                        file.delete();
                    }

                }
            }while (!isClose);
            // After the loop ends, if stopped tasks remain, the file list is rewritten with only
            // the stop map's entries, while the thread map is written in full; the return keeps
            // both files.
            if (DownloadManage.getInstance().getStopMap().size()!=0){
                List<FileInfo> list=new ArrayList<>();
                for (DownloadTask task:DownloadManage.getInstance().getStopMap().values()){
                    list.add(task.getmFileInfo());
                }
                String strFile = JSON.toJSONString(list);
                File file = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitydown.txt");
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(strFile.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String strTh =JSON.toJSONString(DownloadManage.getInstance().getThreadMap());
                File sthfile = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitythread.txt");
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try (FileOutputStream fos = new FileOutputStream(sthfile)) {
                        fos.write(strTh.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // With no stopped tasks left, both state files are removed.
            File file = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitydown.txt");
            if (file.exists()){
                file.delete();
            }
            File file1 = new File(Environment.getExternalStorageDirectory(), "/xwcity/xwcitythread.txt");
            if (file1.exists()){
                file1.delete();
            }

        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent, and an empty action is skipped too; every branch
        // below compares the action separately.
        if (intent != null) {
            if (intent.getAction() != null && !(intent.getAction().equals(""))){
                // isAll is stored before getHeard so the asynchronous callback reads the value for
                // this add; the size and task setup happen later in that callback.
                if (ACTION_ADD.equals(intent.getAction())) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    Log.i(TAG, "Add:" + fileInfo.toString());
                    isAll=intent.getBooleanExtra("all",false);
                    getHeard(fileInfo);
                    Log.i(TAG, "Add:+获取元数据");
                }
                // Expects the task in the stop map; it is removed there and appended to the tail
                // of the wait list, then an ACTION_WAT notice goes out.
                if (intent.getAction().equals(ACTION_WAT)) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    Log.i(TAG, "Wat:" + fileInfo.toString());
                    DownloadTask task = DownloadManage.getInstance().getStopMap().get(fileInfo.get_id());
                    DownloadManage.getInstance().getStopMap().remove(fileInfo.get_id());
                    DownloadManage.getInstance().getWatlist().offer(task);
                    Intent sIntent = new Intent(ACTION_WAT);
                    sendBroadcast(sIntent);
                }
                // The handling here is about the wait list: if it has entries, its head task
                // starts, is marked state 2, enters the down map, and its id goes out in an
                // ACTION_WAITFORSTART broadcast; otherwise a plain ACTION_STOP is broadcast.
                if (intent.getAction().equals(ACTION_STOP)) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    Log.i(TAG, "Stop:" + fileInfo.toString());
                    if (DownloadManage.getInstance().getWatlist().size() != 0) {
                        DownloadTask wTask = DownloadManage.getInstance().getWatlist().poll();
                        wTask.isPause = false;
                        wTask.downLoad();
                        wTask.getmFileInfo().setState(2);
                        DownloadManage.getInstance().getDownMap().put(wTask.getmFileInfo().get_id(), wTask);
                        Intent sIntent = new Intent(ACTION_WAITFORSTART);
                        sIntent.putExtra("fileId", wTask.getmFileInfo().get_id());
                        sendBroadcast(sIntent);
                    }else {
                        Intent sIntent = new Intent(ACTION_STOP);
                        sendBroadcast(sIntent);
                    }
                }
                if (intent.getAction().equals(ACTION_START)) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    Log.i(TAG, "Start:" + fileInfo.toString());
                    // Expects the task in the stop map. It is moved into the down map before it
                    // starts, as a task whose parts were all fetched before the pause ends at once.
                    DownloadTask task = DownloadManage.getInstance().getStopMap().get(fileInfo.get_id());
                    task.isPause = false;
                    DownloadManage.getInstance().getStopMap().remove(fileInfo.get_id());
                    DownloadManage.getInstance().getDownMap().put(fileInfo.get_id(), task);
                    task.downLoad();
                    // Sent after downLoad has been called, so receivers see the task already in
                    // the down map.
                    Intent sIntent = new Intent(ACTION_START);
                    sendBroadcast(sIntent);
                }
                // Only a state 2 file has a running task to delete, looked up in the down map by
                // id; deleteFile then runs for every state, followed by a REFRESH broadcast.
                if (intent.getAction().equals(ACTION_DELETE_ING)){
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    if (fileInfo.getState()==2){
                        DownloadTask task = DownloadManage.getInstance().getDownMap().get(fileInfo.get_id());
                        task.delete();
                    }
                    DownloadManage.getInstance().deleteFile(fileInfo);
                    sendRefreshBroadcast();
                }
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated just to receive
        // a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Sends the "REFRESH" action with no extras; used after CHECK handling and after a delete.
     */
    public void sendRefreshBroadcast() {
        Intent sIntent = new Intent("REFRESH");
        sendBroadcast(sIntent);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first; setting isClose then lets the update worker finish
        // its current pass and do its final save.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        isClose = true;
        Log.i("end", "onDestroy");
    }

    class Breceiver extends BroadcastReceiver {
        static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            // A CHECK starts the head of the wait list as a state 2 task in the down map; when
            // both the wait list and the down map are empty, stopSelf leads to onDestroy.
            if (intent.getAction().equals("CHECK")) {
                Log.i("end", "onReceive");
                if (DownloadManage.getInstance().getWatlist().size() != 0) {
                    Log.i("atask", "有等待任务");
                    DownloadTask task = DownloadManage.getInstance().getWatlist().poll();
                    task.isPause = false;
                    task.downLoad();
                    FileInfo fileInfo = task.getmFileInfo();
                    fileInfo.setState(2);
                    DownloadManage.getInstance().getDownMap().put(fileInfo.get_id(), task);
                } else {
                    if (DownloadManage.getInstance().getDownMap().size() == 0) {
                        DownloadService.this.stopSelf();
                    }
                }
                sendRefreshBroadcast();
            }
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    }
                }
            }

        }
    }

    /**
     * Sends an asynchronous head request for the object keyed by the file's url in the "xwc"
     * bucket; the callbacks run on the SDK's thread, which is why the result reaches myHandler as
     * a message rather than starting tasks here.
     */
    private void getHeard(final FileInfo mFileInfo) {
        HeadObjectRequest head = new HeadObjectRequest("xwc", mFileInfo.getUrl());
        oss.asyncHeadObject(head, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                long size = result.getMetadata().getContentLength();
                Log.i(TAG, size + "=length" + "size=");
                RandomAccessFile raf=null;
                try {
                    size = result.getMetadata().getContentLength();
                    Log.i(TAG, size + "=length" + "size=");
                    // A zero or negative length ends here with no broadcast and no task; finally
                    // still runs, with raf still null.
                    if (size <= 0) {
                        return;
                    }
                    File dir = new File(DOWNLOAD_PATH);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File file = new File(dir, mFileInfo.getAllMsg());
                    // Mode "rwd" writes content changes to storage synchronously; setLength sizes
                    // the file to the full object so each range can be written at its own offset.
                    raf=new RandomAccessFile(file, "rwd");
                    raf.setLength(size);
                    mFileInfo.setLength(size);
                    // The handler message is posted before the success broadcast, so task setup is
                    // queued by the time listeners hear of it.
                    myHandler.obtainMessage(291, mFileInfo).sendToTarget();
                    if(!isAll){
                        Intent intent=new Intent("success");
                        sendBroadcast(intent);
                    }

                } catch (FileNotFoundException e) {
                    // Thrown when the file at getAllMsg under DOWNLOAD_PATH cannot be opened; it
                    // is caught before the IOException branch because it is a subclass, and both
                    // send the same "failure" broadcast.
                    e.printStackTrace();
                    if(!isAll){
                        sendBroadcast(new Intent("failure"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(!isAll){
                        sendBroadcast(new Intent("failure"));
                    }
                }finally {
                    // Closes the file handle on every path, success, early return or error,
                    // because the length is already set and the tasks open the file themselves
                    // later.
                    if (raf!=null){
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Network or local errors come in clientExcepion and server replies in
                // serviceException; either may be null, so each is checked before logging.
                if(!isAll){
                    Intent intent=new Intent("failure");
                    sendBroadcast(intent);
                }
                Log.i("file", "run-failure");
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("test", "ErrorCode==" + serviceException.getErrorCode());
                    Log.e("test", "RequestId==" + serviceException.getRequestId());
                    Log.e("test", "HostId==" + serviceException.getHostId());
                    Log.e("test", "RawMessage==" + serviceException.getRawMessage());
                }
            }
        });

    }

    @SuppressLint("NewApi")
    public long getSdAvaliableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long size = statFs.getBlockSizeLong();// block的size
        long blockNum = statFs.getAvailableBlocksLong();// 可用的block数
        return size * blockNum;// 返回可用容量
    }

}
