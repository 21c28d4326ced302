/*
 * Plays one audio track through MusicService and mirrors its state on screen. The launching
 * intent's path and icon start the service and draw the cover. After that, each command is a
 * startService intent whose action names the operation: add, play, pause or seek. A receiver takes
 * the service's progress and finished broadcasts, and a Handler redraws the seek bar, the time
 * labels and the play/pause buttons. The "music" preferences hold the path and icon of the current
 * track, and they are reset to empty strings when playback pauses or ends.
 */
package com.jalnonix.xiwangcity.activity.product;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.util.XString;
import com.jalnonix.view.XCircleImg;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.download.service.MusicService;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class AudioPlayActivity extends AutoLayoutActivity {
	private ImageView image;
	private RelativeLayout center;
	private DisplayImageOptions options;
	private Button back;
	private ImageButton play, pause;
	private TextView nowTime, totalTime;
	private SeekBar bar;
	private String path, icon;
	/**
	 * Latest position and length from the service's progress broadcast, written by the receiver
	 * and read by the handler; they also become the seek bar's progress and max, so a seek sends
	 * the position back in the same units.
	 */
	private int current, total;
	private XCircleImg xImage;
	/**
	 * Set by the finished broadcast; the next tap on play then sends "add" with the path again
	 * instead of "play".
	 */
	private boolean finished = false; 
	private MyReceiver receiver;
	
	private SharedPreferences sp;
	private Editor editor;
	
   /**
    * Turns the round cover about its own centre; initObject sets its timing.
    */
   RotateAnimation animation = new RotateAnimation(0, 359,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * initObject must run before initData, which uses the editor and the image options it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(savedInstanceState);
		initElements();
		initObject();
		initData();
		initEvent();
	}

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.audio_play_layout);
		// From KitKat the status bar is made translucent; below it, the audio_play_gone view is
		// removed from the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.audio_play_gone).setVisibility(View.GONE);
		}
		// From Lollipop the translucent flags are swapped for transparent bar colours, and the
		// layout extends under the status and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

	}

	private void initElements() {
		path = getIntent().getStringExtra("path");
		icon = getIntent().getStringExtra("icon");
		// 标题：调用方传入的音频名称(下载页的"正在播放"不传，保留布局中的文字)
		if (getIntent().getStringExtra("name") != null) {
			((TextView) findViewById(R.id.audio_play_topbar)).setText(getIntent().getStringExtra("name"));
		}
		back = (Button) findViewById(R.id.audio_back_btn);
		center = (RelativeLayout) findViewById(R.id.audio_play_center);
		image = (ImageView) findViewById(R.id.audio_play_imagebg);
		play = (ImageButton) findViewById(R.id.auto_play_btn);
		pause = (ImageButton) findViewById(R.id.auto_pause_btn);
		xImage=(XCircleImg) findViewById(R.id.auto_play_image);
		nowTime = (TextView) findViewById(R.id.auto_now_text);
		totalTime = (TextView) findViewById(R.id.auto_total_text);
		bar = (SeekBar) findViewById(R.id.auto_play_seekbar);
		// Only onStopTrackingTouch acts, so a drag sends a single seek when the finger lifts, not
		// one per step.
		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				nowTime.setText(XString.stringForTime(seekBar.getProgress()));
				Intent intent = new Intent(AudioPlayActivity.this,
						MusicService.class);
				intent.setAction("seek");
				intent.putExtra("pro", seekBar.getProgress());
				startService(intent);
				Log.i("myseek", seekBar.getProgress() + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		
	}

	private void initObject() {
		receiver = new MyReceiver();
		// RGB_565 uses 2 bytes per pixel instead of 4; default360 shows while loading and on
		// failure, and the image fades in over 300 ms.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default360)
				.showImageOnFail(R.drawable.default360).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
		animation.setDuration(15000);//设置动画持续时间
		// Each turn takes 15 s, so 10000 repeats keep it spinning for about 41 hours unless
		// cancelled.
		animation.setRepeatCount(10000);//设置重复次数
		animation.setFillAfter(true);
		IntentFilter filter=new IntentFilter();
		filter.addAction("COM.MUSICSERVICE.SENDBROADCAST");
		filter.addAction("COM.MUSICSERVICE.SENDBROADCAST.FINISHED");
		// Stays registered until onDestroy, so broadcasts update this screen for its whole life.
		registerReceiver(receiver, filter);
		sp=getSharedPreferences("music", MODE_PRIVATE);
		editor=sp.edit();
	}

	private void initData() {
		if (icon != null) {
			image.setScaleType(ScaleType.FIT_XY);
			// The int overload takes 0 to 255, so 100 dims the backdrop copy to about 40% opacity.
			image.setAlpha(100);
			image.setBackgroundResource(R.color.play_image_bg);
			// loadImageSync blocks the main thread until the bitmap is ready; the URL is FILE_HOST
			// followed by the icon value.
			image.setImageBitmap(ImageLoader.getInstance().loadImageSync(com.jalnonix.app.base.XWCApplication.FILE_HOST + icon, options));
			xImage.setImageBitmap(ImageLoader.getInstance().loadImageSync(com.jalnonix.app.base.XWCApplication.FILE_HOST + icon, options));
			xImage.setAnimation(animation);
			animation.startNow();
		}
		
		if (path != null) {
			Intent intent = new Intent(AudioPlayActivity.this,
					MusicService.class);
			intent.setAction("add");
			intent.putExtra("path", path);
			intent.putExtra("icon", icon);
			startService(intent);
			// clear() drops every other key in "music" before the new path and icon are written.
			editor.clear();
			editor.putString("path", path);
			editor.putString("icon", icon);
			editor.commit();
		}
		// Opened from the download tab's "now playing" entry, the screen plays the stored track,
		// so a play after it ends sends that path again.
		if (path == null) {
			path = sp.getString("path", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
	}

	private void initEvent() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A finished track must be loaded again with "add" and the path; otherwise "play"
				// resumes the track the service already holds.
				if (finished) { 
					finished=false;
					Intent intent = new Intent(AudioPlayActivity.this,
							MusicService.class);
					play.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					animation.startNow();
					intent.setAction("add");
					intent.putExtra("path", path);  
					startService(intent);
					// A listener that returns false hands touches back to the seek bar, which
					// undoes the blocking listener set when the track finished.
					bar.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					// The finished broadcast reset the stored path and icon, so they are written
					// again here.
					editor.clear();
					editor.putString("path", path);
					editor.putString("icon", icon);
					editor.commit();
				} else {
					// Resume branch: "play" carries no path and relies on the track the service
					// already holds.
					Intent intent = new Intent(AudioPlayActivity.this,
							MusicService.class);
					play.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					animation.startNow();
					intent.setAction("play");
					startService(intent);
					bar.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					editor.clear();
					editor.putString("path", path);
					editor.putString("icon", icon);
					editor.commit();
				}
			}
		
		});

		pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling the animation also stops the cover spinning while paused.
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
				animation.cancel();
				Intent intent = new Intent(AudioPlayActivity.this,
						MusicService.class);
				intent.setAction("pause");
				startService(intent);
				// Pausing stores empty strings, not the track, so the preferences no longer name a
				// playing track.
				editor.clear();
				editor.putString("path", "");
				editor.putString("icon", "");
				editor.commit();
			}
		});
		
	}

	/**
	 * Runs on the main thread; progress is passed on to the handler, while the finished broadcast
	 * updates the views directly.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				if (intent.getAction().equals("COM.MUSICSERVICE.SENDBROADCAST")) {
					current=intent.getIntExtra("current", 0);
					total=intent.getIntExtra("total", 0);
					Log.i("musicau", "current==" + current+"--total"+total);
					Message msg=new Message();
					// 291 is the code handleMessage matches, so the two must change together.
					msg.what=291;
					handler.sendMessage(msg);
				}
				if (intent.getAction().equals("COM.MUSICSERVICE.SENDBROADCAST.FINISHED")) {
					finished=true;
					animation.cancel();
					// Only the position is reset; total keeps its last value, so the labels show
					// zero over the full length, e.g. 00:00 /03:20.
					current=0;
					nowTime.setText(XString.stringForTime(current));
					totalTime.setText("/" + XString.stringForTime(total));
					bar.setMax(total);
					bar.setProgress(current);
					// block seeking until playback is restarted
					bar.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					// The buttons switch back to play, which routes the next tap into the "add"
					// branch.
					pause.setVisibility(View.GONE);
					play.setVisibility(View.VISIBLE);
					editor.clear();
					editor.putString("path", "");
					editor.putString("icon", "");
					editor.commit();
				}
			}
		}
		
	}
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// progress update from the music service
			case 291:
				nowTime.setText(XString.stringForTime(current));
				totalTime.setText("/" + XString.stringForTime(total));
				bar.setMax(total);
				bar.setProgress(current);
				// Every progress update forces the pause button visible, so the buttons show the
				// playing state even when the screen was opened without a tap on play.
				play.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};
}
