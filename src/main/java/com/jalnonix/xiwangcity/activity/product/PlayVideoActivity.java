/*
 * Plays a local video, named by the "url" extra, in a CommonVideoView. The screen switches
 * orientation when it receives a "big" or "small" broadcast. isFull records whether the screen is
 * in landscape, so Back first returns to portrait and only closes the screen when it is already
 * upright. The receiver is registered during content setup and unregistered in onDestroy.
 */
package com.jalnonix.xiwangcity.activity.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnonix.app.basic.XBaseActivity;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.view.CommonVideoView;

/**
 * 视频播放
 */
public class PlayVideoActivity extends XBaseActivity {
	private CommonVideoView videoView;
	private String url;
	private boolean isFull=false;
	private PlayVideoReceiver receiver;
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.play_video_layout);
		// Registered before the views exist, so a broadcast can switch the orientation as soon as
		// the video view starts.
		receiver=new PlayVideoReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("big");
		filter.addAction("small");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initElements() {
		url = getIntent().getStringExtra("url");
		videoView = (CommonVideoView) findViewById(R.id.play_video_videoview);
	}

	@Override
	protected void initObject() {
		// Any failure from startLocal is only printed, and the screen stays open with nothing
		// playing.
		try {
			videoView.startLocal(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initInterFace() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is always consumed here; every other key goes to the default handling.
    	boolean boo = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {	
            if (isFull) {
			      isFull=false;
			      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			this.finish();
		}
    	} else {
    		boo = super.onKeyDown(keyCode, event);
		}
    	return boo;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (receiver!=null) {
    		unregisterReceiver(receiver);
		}
    }
    /**
     * Each broadcast sets isFull and the requested orientation together, so onKeyDown's check
     * matches what the screen shows.
     */
    class PlayVideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if(intent.getAction().equals("big")){
					isFull = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				if(intent.getAction().equals("small")){
					isFull = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		}
	}
}
