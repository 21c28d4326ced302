/*
 * Drives AudioPlayActivity together with MusicService under Robolectric. track() writes a small
 * file and gives the shadow player its length, and the screen is then opened with path and icon
 * extras. The service is built by hand after the screen. serve() then passes the service intents
 * the screen queued to the service's onStartCommand and idles the main looper. So serve() must run
 * after each click that sends a command and before anything is asserted about the player. Every
 * MediaPlayer the shadow creates is recorded in players in creation order, which is how the tests
 * reach the player the service drives.
 */
package com.jalnonix.xiwangcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnonix.util.XFile;
import com.jalnonix.util.XString;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.ScreenTest;
import com.jalnonix.xiwangcity.activity.product.AudioPlayActivity;
import com.jalnonix.xiwangcity.download.service.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayActivityTest extends ScreenTest {

	/**
	 * Stays null until a test builds it, and serve() calls into it, so each test builds the
	 * service before its first serve().
	 */
	private MusicService service;
	/** The players MusicService made. */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** A downloaded file; the host tells MediaPlayer its length. */
	private String track(String name, int millis) throws Exception {
		String path = XFile.getSdDir("xwcity") + name + ".mp3";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// 1024 zero bytes only make the file exist; the length the player reports comes from
			// the MediaInfo registered below, not from these bytes.
			out.write(new byte[1024]);
		}
		// Keyed by the same path the screen hands to the player, so a MediaPlayer given this data
		// source reports millis as its duration; the second argument is a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
		// A later call replaces the listener, so each call registers the same recorder again and
		// players keeps one entry per created player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return path;
	}

	/** Hands the screen's service intents to MusicService, as the system would. */
	private void serve() {
		// Keeps taking intents until the shadow has none left, so every command queued since the
		// last call is applied, in the order it was started.
		for (Intent i; (i = shadowOf((Application) cnx).getNextStartedService()) != null; ) {
			assertEquals(MusicService.class.getName(), i.getComponent().getClassName());
			// Every intent is given flags 0 and startId 1, and the returned start mode is ignored.
			service.onStartCommand(i, 0, 1);
		}
		// Runs what the service and screen posted to the main looper in answer to the commands,
		// such as the progress labels.
		shadowOf(cnx.getMainLooper()).idle();
	}

	private static String text(AudioPlayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aDownloadedFilePlaysPausesAndSeeksThroughMusicService() throws Exception {
		// handed over as the download tab does
		String path = track("小红帽 第一集 出发", 90000);
		// The name extra is what the top bar shows, and the icon is an asset path that must end up
		// as a bitmap on the image view.
		Intent open = new Intent(cnx, AudioPlayActivity.class).putExtra("path", path)
				.putExtra("icon", "icons/1004.png").putExtra("name", "小红帽 第一集 出发");
		final AudioPlayActivity a = Robolectric.buildActivity(AudioPlayActivity.class, open).setup().get();
		// the service hears "no call" at once, with nothing to resume
		TelephonyManager phone = (TelephonyManager) cnx.getSystemService(Context.TELEPHONY_SERVICE);
		// The activity's setup has already queued its start intent by now, so the first serve()
		// below starts the track.
		service = Robolectric.buildService(MusicService.class).create().get();
		serve();
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		// 90000 ms formats as /01:30, so this label shows that the registered duration reached the
		// screen.
		waitFor("the progress", () -> text(a, R.id.auto_total_text).equals("/01:30"));
		assertEquals("00:00", text(a, R.id.auto_now_text));
		assertEquals("小红帽 第一集 出发", text(a, R.id.audio_play_topbar));
		assertTrue(((ImageView) a.findViewById(R.id.auto_play_image)).getDrawable() instanceof BitmapDrawable);

		// The buttons swap on the click itself, before the service has run the pause command.
		a.findViewById(R.id.auto_pause_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.auto_play_btn).getVisibility());
		serve();
		assertFalse(player.isPlaying());
		// the progress loop stops with the pause: no progress after the next second shows the pause button again
		for (long next = System.currentTimeMillis() + 1500; System.currentTimeMillis() < next; ) {
			shadowOf(cnx.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.auto_play_btn).getVisibility());
		// a call that rings and ends leaves a paused track paused, and resumes one it paused
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player.isPlaying());
		a.findViewById(R.id.auto_play_btn).performClick();
		serve();
		assertTrue(player.isPlaying());
		// This time the track was playing, so ringing pauses it and going idle resumes it; the
		// pair shows the service tells its own pause from the user's.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlaying());

		// a tap two thirds along the seek bar
		SeekBar bar = (SeekBar) a.findViewById(R.id.auto_play_seekbar);
		long t = SystemClock.uptimeMillis();
		// x is two thirds of the way across the track, inside the padding, and y is the middle; on
		// a 90000 ms track this should land near 60000.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3f, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point, 50 ms apart, make a tap that moves the thumb to x.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		final int to = bar.getProgress();
		// The 1000 ms tolerance allows for the rounding of a pixel position to progress.
		assertEquals(60000, to, 1000);
		serve();
		// The player's position must equal the bar's progress exactly, so the seek reaches the
		// player unchanged.
		assertEquals(to, player.getCurrentPosition());
		waitFor("the new position", () -> text(a, R.id.auto_now_text).equals(XString.stringForTime(to)));

		a.findViewById(R.id.auto_pause_btn).performClick();
		serve();
	}

	@Test
	public void theNowPlayingEntryPlaysTheTrackAgainAfterItEnds() throws Exception {
		// A 2000 ms track, so the three seconds of idling below carry it past its end.
		String path = track("晚安小熊 晚安小熊", 2000);
		Robolectric.buildActivity(AudioPlayActivity.class, new Intent(cnx, AudioPlayActivity.class)
				.putExtra("path", path).putExtra("icon", "icons/1004.png")).setup();
		service = Robolectric.buildService(MusicService.class).create().get();
		serve();
		// the download tab's entry hands over the icon alone
		final AudioPlayActivity entry = Robolectric.buildActivity(AudioPlayActivity.class, new Intent(cnx, AudioPlayActivity.class)
				.putExtra("icon", "icons/1004.png")).setup().get();
		// Advances the looper clock by 3 s, beyond the 2000 ms duration, so the shadow player
		// completes the track.
		shadowOf(cnx.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		// The end is detected through the music preferences: their path entry must read empty once
		// the track has finished.
		waitFor("the end", () -> cnx.getSharedPreferences("music", 0).getString("path", "").isEmpty());
		entry.findViewById(R.id.auto_play_btn).performClick();
		serve();
		// The newest player is checked, because replaying may have created another one after the
		// first.
		assertTrue(players.get(players.size() - 1).isPlaying());
	}
}
