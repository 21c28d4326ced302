/*
 * A background service plays one audio track at a time, from a file path or a URL sent with a
 * start intent, and broadcasts its position about once a second while it plays. onStartCommand
 * acts on the intent's action, and each action that starts playback also starts a MyThread
 * progress loop on DownloadTask's shared cached pool. The loop runs while isPlaying is true and it
 * is still the newest loop. isPlaying is shared by the service, the phone listener and the loop. A
 * ringing call pauses the track, and the call's end resumes it.
 */
package com.jalnonix.xiwangcity.download.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service {
	/**
	 * Replaced by a new player when a call on a released one throws IllegalStateException.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Playback position in milliseconds, and also the seek target when an intent gives none.
	 */
	private int current=0;
	private int totalPro=0;
	/**
	 * Volatile because the progress loop reads it on a pool thread while the service and phone
	 * listener write it.
	 */
	private volatile boolean isPlaying=true;
	private boolean isFinished=false;
	private SharedPreferences sp;
	/**
	 * Each path that ends, stops or pauses playback clears these preferences and stores an empty
	 * path and icon.
	 */
	private SharedPreferences.Editor editor;
	private String path;
	private String icon;
	private String name;
	/**
	 * Kept in fields so that a replacement player gets the same completion and error handling.
	 */
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private MyPhoneListener phoneListener;
	// set when a ringing call paused the playing track, so the call's end resumes only that
	private boolean pausedByCall;
	// the one progress loop that runs; an older loop ends when a newer one starts
	private volatile MyThread loop;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("my", "service-onCreate");
		sp = getSharedPreferences("music", MODE_PRIVATE);
		editor = sp.edit();
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnCompletionListener(onCompletion = new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// isPlaying is cleared first so the progress loop exits before the player is
				// released. A finish broadcast with current 0 and the last known total then lets
				// the screen reset.
				isPlaying=false;
				mediaPlayer.release();
				Intent intent=new Intent();
				intent.setAction("COM.MUSICSERVICE.SENDBROADCAST.FINISHED");
				intent.putExtra("current",0);
				intent.putExtra("total", totalPro);
				sendBroadcast(intent);
				editor.clear();
				editor.putString("path", "");
				editor.putString("icon", "");
				editor.commit();
				stopSelf();
			}
		});
		mediaPlayer.setOnErrorListener(onError = new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// After this release, the next call on the player throws IllegalStateException,
				// which onStartCommand handles by building a new player.
				isPlaying=false;
				mediaPlayer.release();
				return false;
			}
		});
		
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				
			}

		});
		TelephonyManager tm=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Unregistered in onDestroy with LISTEN_NONE, so the listener does not outlive the
		// service.
		tm.listen(phoneListener = new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	private final class MyPhoneListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state){
			// When a call that paused the track ends, it resumes and starts a new progress loop,
			// because pausing ended the previous one. OFFHOOK is not handled, so playback stays
			// paused from ringing until idle.
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("my", "stop");
				if (pausedByCall) {
					pausedByCall=false;
					mediaPlayer.start();
					isPlaying=true;
					MyThread t=new MyThread();
					DownloadTask.pExecutorService.execute(t);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("my", "pause");
				if (isPlaying) {
					pausedByCall=true;
					mediaPlayer.pause();
					isPlaying=false;
				}
				break;
			}
		}
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			// Each action is tested in its own if. The action strings all differ, so at most one
			// branch runs.
			if(intent.getAction().equals("add")){
				path=intent.getStringExtra("path");
				icon=intent.getStringExtra("icon");
				try{
					// isPlaying is cleared before stopping, so the old progress loop ends; the new
					// MyThread would also replace it.
					if(mediaPlayer.isPlaying()){
						isPlaying=false;
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();
					mediaPlayer.start();
					isPlaying=true;
					MyThread my=new MyThread();
					DownloadTask.pExecutorService.execute(my);
					
				}catch(IllegalStateException e){
					mediaPlayer=null;
					mediaPlayer=new MediaPlayer();
					mediaPlayer.setOnCompletionListener(onCompletion);
					mediaPlayer.setOnErrorListener(onError);
					// the player was released: the new one takes the request
					return onStartCommand(intent, flags, startId);
				} catch (IOException e) {
					e.printStackTrace();
					// A path that cannot be read or prepared is reported to the screen as a
					// finished track.
					sendBroadcast(new Intent("COM.MUSICSERVICE.SENDBROADCAST.FINISHED"));
				}
				
			}if(intent.getAction().equals("add_online")){
				path=intent.getStringExtra("path");
				icon=intent.getStringExtra("icon");
				try{
					if(mediaPlayer.isPlaying()){
						isPlaying=false;
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					// The Uri form accepts a remote URL as well as a local one.
					mediaPlayer.setDataSource(this,Uri.parse(path));
					
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();
					mediaPlayer.start();
					isPlaying=true;
					MyThread my=new MyThread();
					DownloadTask.pExecutorService.execute(my);
					
				}catch(IllegalStateException e){
					mediaPlayer=null;
					mediaPlayer=new MediaPlayer();
					mediaPlayer.setOnCompletionListener(onCompletion);
					mediaPlayer.setOnErrorListener(onError);
					// the player was released: the new one takes the request
					return onStartCommand(intent, flags, startId);
				} catch (IOException e) {
					e.printStackTrace();
					sendBroadcast(new Intent("COM.MUSICSERVICE.SENDBROADCAST.FINISHED"));
				}
				
			}if(intent.getAction().equals("play")){
				// The value sent here only sets the seek default: start resumes from wherever the
				// player paused.
				current=intent.getIntExtra("current", 0);
				Log.i("music", "current=="+current);
				try{
					isPlaying=true;
					mediaPlayer.start();
					MyThread my=new MyThread();
					DownloadTask.pExecutorService.execute(my);
				}catch(IllegalStateException e){
					mediaPlayer=null;
					mediaPlayer=new MediaPlayer();
					mediaPlayer.setOnCompletionListener(onCompletion);
					mediaPlayer.setOnErrorListener(onError);
					// the released player's track is gone: the screen shows it ended, and its
					// next play sends the path again
					sendBroadcast(new Intent("COM.MUSICSERVICE.SENDBROADCAST.FINISHED"));
				}
			}
			if(intent.getAction().equals("pause")){
				mediaPlayer.pause();
				isPlaying=false;
				// A pause by the user clears pausedByCall, so a later call's end does not resume
				// the track.
				pausedByCall=false;
				editor.clear();
				editor.putString("path", "");
				editor.putString("icon", "");
				editor.commit();
				
			}
			if(intent.getAction().equals("stop")){
				isPlaying=false;
				mediaPlayer.stop();
				// The player is released before stopSelf, so any later action reaches the
				// IllegalStateException recovery.
				mediaPlayer.release();
				editor.clear();
				editor.putString("path", "");
				editor.putString("icon", "");
				editor.commit();
				stopSelf();
			}
			if(intent.getAction().equals("seek")){
				// The target is in milliseconds; an intent without "pro" seeks to the last
				// reported position.
				mediaPlayer.seekTo(intent.getIntExtra("pro", current));
				 Log.i("myseek", intent.getIntExtra("pro", current)+"seek");
			}
			if(intent.getAction().equals("pro_seek")){
				mediaPlayer.seekTo(intent.getIntExtra("pro", current));
				 Log.i("myseek", intent.getIntExtra("pro", current)+"pro_seek");
			}
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		Log.i("my", "des");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	// broadcasts the playback position about once a second while playing
	class MyThread extends Thread {
			{
				// Set in the initializer, before run starts, so an older loop finds loop != this
				// at its next check and ends.
				loop = this;
			}

			@Override
			public void run() {
				super.run();
				long time = System.currentTimeMillis();
				while (isPlaying && loop == this) {
					 // For example, a loop that last broadcast at 5000 ms broadcasts again once
					 // the clock passes 6000 ms.
					 if (System.currentTimeMillis() - time > 1000) {
						 time = System.currentTimeMillis();
						 Log.i("times", "time==" + time);
						 // Both values are in milliseconds, as MediaPlayer reports them. A player
						 // released meanwhile ends the loop.
						 try {
							 current=mediaPlayer.getCurrentPosition();
							 totalPro=mediaPlayer.getDuration();
						 } catch (IllegalStateException e) {
							 return;
						 }
						 Intent intent = new Intent();
						 intent.setAction("COM.MUSICSERVICE.SENDBROADCAST");
						 intent.putExtra("current",current);
						 intent.putExtra("total", totalPro);
						 intent.putExtra("name", name);
						 intent.putExtra("icon", icon);
						 MusicService.this.sendBroadcast(intent);
					 }
			}
		}
	}
}
