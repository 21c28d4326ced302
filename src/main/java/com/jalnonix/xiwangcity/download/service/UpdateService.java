/*
 * Downloads an update APK in the background while showing its progress in a custom notification,
 * then hands the finished file to the system installer. onStartCommand posts the notification,
 * creates MyHandler on the calling thread's looper and starts MyThread with the URL from the
 * "updateUrl" extra. MyThread writes the stream to a fixed file and talks back only through
 * messages: what 3 redraws progress, 2 installs and stops the service, 4 reports failure.
 * download_precent is written by the worker and read by the handler.
 */
package com.jalnonix.xiwangcity.download.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A started service only; onBind returns null, so it cannot be bound.
 */
public class UpdateService extends Service {

	// 取消更新
	private boolean cancelUpdate = false;
	// 0代表未下载
	private int download_precent = 0;
	// 通知ID
	private int notificationId = 1234;
	// 定义通知栏展现的内容信息
	private RemoteViews views;

	/**
	 * Read from the "updateUrl" extra and opened by MyThread.
	 */
	private String downloadurl;
	// 下载的文件
	private File desFile;
	private final int MSG_WHAT = 123;
	/**
	 * Created in onStartCommand before MyThread starts; the worker sends every progress,
	 * completion and failure message through it and never touches the notification itself.
	 */
	private MyHandler myHandler;
	// 通知栏
	private NotificationManager nm;
	// 定义通知栏
	@SuppressWarnings("deprecation")
	private Notification notification;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notification = new Notification(
				android.R.drawable.stat_sys_download, "希望城更新", System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_LIGHTS;

		views = new RemoteViews(getPackageName(), R.layout.layout_update_view);
		notification.contentView = views;
		// Tapping the notification opens MainActivity through this PendingIntent, with request
		// code 0 and no flags.
		Intent notificationIntent = new Intent(UpdateService.this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this,"", "", contentIntent);


		// Posted at once so the bar shows before any bytes arrive; reusing notificationId lets
		// later calls replace it and cancel remove it.
		nm.notify(notificationId, notification);

		// Looper.myLooper() is the looper of the thread running onStartCommand, so handleMessage
		// runs there.
		myHandler = new MyHandler(Looper.myLooper(), this);

		// Draws the 0% state; case 3 reads download_precent, not this message's object.
		Message msg = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(msg);

		// A null intent or missing extra leaves the notification showing with no download running.
		if (intent != null) {
			downloadurl = intent.getStringExtra("updateUrl");

			if(downloadurl != null){
				MyThread myThread = new MyThread();
				myThread.start();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 自动安装
	 * 
	 * @param apkFile
	 * @param context
	 */
	private void Instanll(File apkFile, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// The file URI with the APK MIME type routes the view request to the system package
		// installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/**
	 * Applies worker results on its looper's thread, using the service as context for toasts and
	 * the install intent.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			// Shows msg.obj as a short toast, so the sender must supply a non-null object.
			case 0:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 2: // 下载完成，自动安装。
				// Reset so a later start counts from zero; the bar is removed before the installer
				// opens, and stopSelf ends the service once installation is requested.
				download_precent = 0;
				nm.cancel(notificationId);
				Instanll((File) msg.obj, context);
				stopSelf();
				break;
			case 3: // 进度提醒
				// Rebuilds text and bar from download_precent on a 0 to 100 scale and re-notifies
				// under the same id, updating the existing entry.
				views.setTextViewText(R.id.update_id_tvProcess, "希望城已下载"
						+ download_precent + "%");
				views.setProgressBar(R.id.update_id_pbDownload, 100,
						download_precent, false);
				notification.contentView = views;
				nm.notify(notificationId, notification);
				break;
			case 4:
				// Removes the progress entry and shows the text MyThread sent.
				nm.cancel(notificationId);
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Runs the blocking network and file work off the handler's thread.
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 创建下载目录，用于保存APK文件。
			try {
				File saveFileDir = new File(DownloadService.DOWNLOAD_PATH);
				if (!saveFileDir.exists()) {
					saveFileDir.mkdir();
				}

				// APK文件。
				desFile = new File(saveFileDir, "XiWangCity.apk");
				// Any old APK is replaced by an empty file; an IOException here is only logged and
				// the download below still runs.
				if (desFile.exists()) { // 删除文件
					desFile.delete();

				}
				desFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			OutputStream fileOutput = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(downloadurl);
				URLConnection connection = url.openConnection();

				int length = connection.getContentLength();
				System.out.println("长度 :" + length);
				inputStream = connection.getInputStream();
				fileOutput = new FileOutputStream(desFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				long longTmp = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					if (cancelUpdate) { // 停止更新
						break;
					}
					fileOutput.write(buffer, 0, len);
					longTmp += len;
					// The double cast keeps the fraction from truncating to 0; with length
					// 2,000,000 and 100,000 bytes read, 100,000 / 2,000,000 * 100 = 5.
					int showProcess = (int) (((double) longTmp) / length * 100);
					// Posts only when progress has grown by at least 5 points, so a full download
					// redraws the notification at most twenty times instead of once per 1024-byte
					// buffer.
					if (showProcess - download_precent >= 5) {
						download_precent = showProcess;
						Message msg = myHandler.obtainMessage(3,
								download_precent);
						myHandler.sendMessage(msg);
					}

				}

				// Only an uncancelled download is installed; a cancelled one leaves a partial
				// file, which is deleted.
				if (!cancelUpdate) {
					Message msg = myHandler.obtainMessage(2, desFile);
					myHandler.sendMessage(msg);
				} else {
					desFile.delete(); // 终止安装，删除本地文件
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while connecting, reading or writing ends in what 4.
				Message msg = myHandler.obtainMessage(4, "下载更新文件失败");
				myHandler.sendMessage(msg);
			} finally {
				// Both streams are closed whatever the outcome; a close failure is only logged.
				try {
					if (fileOutput != null) {
						fileOutput.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
