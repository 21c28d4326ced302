/*
 * Wraps a VideoView with its own controls inflated from common_video_view: a pause/play toggle, a
 * large play image, a seek bar with current and total time, a fullscreen toggle and a loading
 * indicator. startLocal shows the loader and starts playback, and onPrepared hides it and sizes
 * the seek bar in milliseconds. While the video plays, updateProgress re-posts itself every
 * UPDATE_INTERVAL ms on the view's Handler to move the seek bar. Play, pause, completion, seek
 * drags and detaching add or remove that runnable. The fullscreen button only sends a broadcast;
 * the receiving page does the rotation.
 */
package com.jalnonix.xiwangcity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnonix.util.XString;
import com.jalnonix.xiwangcity.R;

/**
 * 视频播放控件：播放/暂停、进度条、当前/总时长、全屏按钮
 * 全屏按钮发送广播"big"（进入全屏）或"small"（退出全屏），由所在页面切换横竖屏
 */
public class CommonVideoView extends FrameLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Milliseconds between progress refreshes, so the time label advances in half-second steps.
	 */
	private static final int UPDATE_INTERVAL = 500;

	private VideoView videoView;
	private View videoPauseBtn;
	private ImageView videoPauseImg;
	private SeekBar videoSeekBar;
	private TextView videoCurTime;
	private TextView videoTotalTime;
	private View screenStatusBtn;
	private ImageView screenStatusImg;
	private View progressBar;
	private ImageView videoPlayImg;

	/**
	 * Written and read only in the fullscreen branch of onClick, where it selects both the icon
	 * and the broadcast action.
	 */
	private boolean isFull = false;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, normally the UI thread,
	 * so the posted updates may touch the views.
	 */
	private final Handler handler = new Handler();
	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			int position = videoView.getCurrentPosition();
			videoSeekBar.setProgress(position);
			videoCurTime.setText(XString.stringForTime(position));
			// Stops rescheduling once playback halts, so a pause or the end of the video leaves no
			// runnable queued.
			if (videoView.isPlaying()) {
				handler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	public CommonVideoView(Context context) {
		super(context);
		init(context);
	}

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflates into this FrameLayout itself, so the findViewById calls below search the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.common_video_view, this);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoPauseBtn = findViewById(R.id.videoPauseBtn);
		videoPauseImg = (ImageView) findViewById(R.id.videoPauseImg);
		videoSeekBar = (SeekBar) findViewById(R.id.videoSeekBar);
		videoCurTime = (TextView) findViewById(R.id.videoCurTime);
		videoTotalTime = (TextView) findViewById(R.id.videoTotalTime);
		screenStatusBtn = findViewById(R.id.screen_status_btn);
		screenStatusImg = (ImageView) findViewById(R.id.screen_status_img);
		progressBar = findViewById(R.id.progressBar);
		videoPlayImg = (ImageView) findViewById(R.id.videoPlayImg);

		videoPauseBtn.setOnClickListener(this);
		videoPlayImg.setOnClickListener(this);
		screenStatusBtn.setOnClickListener(this);
		videoSeekBar.setOnSeekBarChangeListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
	}

	/**
	 * 播放本地视频文件
	 */
	public void startLocal(String path) {
		progressBar.setVisibility(View.VISIBLE);
		videoPlayImg.setVisibility(View.GONE);
		// VideoView prepares the path asynchronously; onPrepared later hides the loader and sets
		// the duration, and the start() call that follows waits until preparation ends.
		videoView.setVideoPath(path);
		play();
	}

	private void play() {
		videoView.start();
		videoPauseImg.setImageResource(R.drawable.icon_video_pause);
		videoPlayImg.setVisibility(View.GONE);
		// Removing first ensures that only one copy of updateProgress is queued when play is
		// called while updates are already running.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	private void pause() {
		videoView.pause();
		videoPauseImg.setImageResource(R.drawable.icon_video_play);
		videoPlayImg.setVisibility(View.VISIBLE);
		// Cancels the pending refresh so the seek bar stays still while paused.
		handler.removeCallbacks(updateProgress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoPauseBtn:
			if (videoView.isPlaying()) {
				pause();
			} else {
				play();
			}
			break;
		case R.id.videoPlayImg:
			play();
			break;
		case R.id.screen_status_btn:
			// 切换全屏：页面收到广播后切换横竖屏。是否全屏以页面所要求的方向为准(页面按返回键退出全屏时只改方向)
			isFull = ((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			screenStatusImg.setImageResource(isFull ? R.drawable.ic_fast_rewind_white_24dp : R.drawable.ic_fast_forward_white_24dp);
			// This is an implicit broadcast with a bare action; the page must register a receiver
			// for both "big" and "small" for the toggle to have any effect.
			getContext().sendBroadcast(new Intent(isFull ? "big" : "small"));
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
		int duration = videoView.getDuration();
		// The max is the duration in ms, so seek bar progress values are playback positions that
		// seekTo accepts directly.
		videoSeekBar.setMax(duration);
		videoTotalTime.setText(XString.stringForTime(duration));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updateProgress);
		// Resets the bar and the label to the start, and the play image reappears so the user can
		// start again.
		videoSeekBar.setProgress(0);
		videoCurTime.setText(XString.stringForTime(0));
		videoPauseImg.setImageResource(R.drawable.icon_video_play);
		videoPlayImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the label here, because updateProgress already sets it for
		// programmatic progress.
		if (fromUser) {
			videoCurTime.setText(XString.stringForTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops automatic updates so they do not pull the thumb away during a drag.
		handler.removeCallbacks(updateProgress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// For example, releasing at progress 65000 seeks to 1:05; updates restart only if the
		// video is still playing.
		videoView.seekTo(seekBar.getProgress());
		if (videoView.isPlaying()) {
			handler.post(updateProgress);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending runnable so it stops firing against a detached view.
		handler.removeCallbacks(updateProgress);
	}
}
