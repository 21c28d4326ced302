/*
 * Robolectric tests for two of the app's views: a tab strip holding two text-only fragment pages,
 * and the video screen started with a file path. Each test builds its activity with Robolectric,
 * acts through clicks or key events, and then checks the resulting state. After actions that queue
 * work on the main looper, the test idles that looper so the queued work runs before the asserts.
 */
package com.jalnonix.xiwangcity.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's own views: the tab strip over its pager, and the video view inside the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {

	/**
	 * Shows the "text" argument in a single TextView. The test reads that text back to prove that
	 * this page's view was created.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			text.setText(getArguments().getString("text"));
			return text;
		}
	}

	/**
	 * Passes the text through the arguments bundle, because onCreateView reads it from there.
	 */
	private static Fragment page(String text) {
		Bundle args = new Bundle();
		args.putString("text", text);
		Fragment fragment = new PageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Test
	public void tappedTabShowsItsFragment() {
		// setup() drives the activity through its create, start and resume steps, so views can be
		// attached and clicked.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AbSlidingTabView tabView = new AbSlidingTabView(activity);
		activity.setContentView(tabView);
		Fragment in = page("收入列表"), out = page("支出列表");
		tabView.addItemView("收入", in);
		tabView.addItemView("支出", out);
		// Starts both the tab strip and the pager on tab 0, so the click below is a real change
		// from the first page to the second.
		tabView.setmSelectedTabIndex(0);
		tabView.getViewPager().setCurrentItem(0);
		shadowOf(getMainLooper()).idle();

		// The test expects the strip's first child to hold the tabs in the order they were added,
		// so index 1 is the second tab.
		TextView outTab = (TextView) ((ViewGroup) tabView.getChildAt(0)).getChildAt(1);
		assertEquals("支出", outTab.getText().toString());
		outTab.performClick();
		// The pager switch and the fragment attach run as queued work, so they only finish after
		// the looper is idled.
		shadowOf(getMainLooper()).idle();

		assertEquals(1, tabView.getViewPager().getCurrentItem());
		assertTrue(outTab.isSelected());
		assertTrue(out.isAdded());
		assertEquals("支出列表", ((TextView) ((ViewGroup) out.getView()).getChildAt(0)).getText().toString());
	}

	@Test
	public void videoScreenPlaysTheFileAndGoesFullScreen() throws Exception {
		File file = File.createTempFile("clip", ".mp4");
		// The activity takes its video path from the "url" extra.
		Intent intent = new Intent().putExtra("url", file.getPath());
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		VideoView video = (VideoView) activity.findViewById(R.id.videoView);
		// The shadow records the path that the activity gave the VideoView.
		assertEquals(file.getPath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());

		activity.findViewById(R.id.videoPauseBtn).performClick();
		assertFalse(video.isPlaying());

		// The full-screen button should request sensor landscape once the queued work has run.
		activity.findViewById(R.id.screen_status_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

		// Back leaves full screen; the next tap goes full screen again
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In full screen, Back only returns to portrait and does not finish the activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.screen_status_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}
}
