/*
 * Checks that three library widgets pass user actions to the callbacks they were given, appending
 * each call to calls in firing order. The picture popup's three buttons reach one click listener.
 * The advert pager advances itself, moves its highlighted dot and reports the clicked page. The
 * options view and message box run their button callbacks. JUnit creates a new instance per test,
 * so calls starts empty each time, and setUp builds a fresh host activity.
 */
package com.jalnonix.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnonix.app.listener.OnAdsItemClickListener;
import com.jalnonix.util.dialog.XOptionsActionView;
import com.jalnonix.xutil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's picture popup, advert pager and dialogs, each calling back what its user gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class XViewsTest {

	private Activity activity;
	/**
	 * Each test compares this list with the exact sequence it expects, so both order and count
	 * matter.
	 */
	private final List<Object> calls = new ArrayList<Object>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void picturePopupRoutesItsButtonsToTheListener() {
		XSelectPicPopupWindow popup = new XSelectPicPopupWindow(activity, new View.OnClickListener() {
			public void onClick(View v) {
				calls.add(v.getId());
			}
		});
		// Shown at the bottom of the activity's decor view, so the content view exists and is
		// attached before its buttons are clicked.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View content = popup.getContentView();
		content.findViewById(R.id.takePhotoBtn).performClick();
		content.findViewById(R.id.pickPhotoBtn).performClick();
		content.findViewById(R.id.cancelBtn).performClick();
		// The listener receives the clicked view, so the ids arrive in click order, the cancel
		// button included.
		assertEquals(Arrays.<Object>asList(R.id.takePhotoBtn, R.id.pickPhotoBtn, R.id.cancelBtn), calls);
	}

	@Test
	public void adsPagerAdvancesMovesItsDotAndReportsTheClickedPage() {
		LinearLayout root = new LinearLayout(activity);
		AdsViewPager ads = new AdsViewPager(activity);
		root.addView(ads, new LinearLayout.LayoutParams(300, 150));
		activity.setContentView(root);
		ads.setOnAdsItemClickListener(new OnAdsItemClickListener() {
			public void onItemClick(int position) {
				calls.add(position);
			}
		});
		// Three URLs give three pages and three dots; the 300x150 size matches the layout params
		// above.
		ads.initView(Arrays.asList("file:///no/a.png", "file:///no/b.png", "file:///no/c.png"), R.drawable.x_default100, 300, 150, 1);
		// The advert view holds the ViewPager as child 0 and the dot row as child 1.
		ViewPager pager = (ViewPager) ads.getChildAt(0);
		LinearLayout dots = (LinearLayout) ads.getChildAt(1);
		assertEquals(3, dots.getChildCount());

		// the pager's own timer thread advances it after a second
		long deadline = System.currentTimeMillis() + 10000;
		// Idles the main looper until the pager leaves page 0 or ten seconds pass.
		while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		assertEquals(1, pager.getCurrentItem());
		// After one advance, dot 1 must have been created from the pressed-dot drawable.
		assertEquals(R.drawable.x_start_dot_press, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		ads.onPause();

		// Pages are found by their tag, the position as an Integer, because a ViewPager's child
		// order need not match page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(Arrays.<Object>asList(1), calls);
	}

	@Test
	public void optionsAndMessageBoxCallBack() {
		XOptionsActionView options = new XOptionsActionView(activity, 300);
		options.setFirstBtnCallback(new XOptionsActionView.FirstBtnCallback() {
			public void onClick() {
				calls.add("first");
			}
		});
		options.setSecondBtnCallback(new XOptionsActionView.SecondBtnCallback() {
			public void onClick() {
				calls.add("second");
			}
		});
		// show() is called before each press, and the calls must record second before first,
		// matching the press order.
		options.show();
		options.getSecondButton().performClick();
		options.show();
		options.getFirstButton().performClick();

		new XMessageBox(activity, "保存成功") {
			public void onClickOK() {
				calls.add("ok");
			}
		}.showDialog();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存成功", shadowOf(box).getMessage().toString());
		// The negative button is the one expected to run onClickOK here; idling lets the dismissal
		// finish before isShowing is checked.
		box.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(box.isShowing());
		assertEquals(Arrays.<Object>asList("second", "first", "ok"), calls);
	}
}
