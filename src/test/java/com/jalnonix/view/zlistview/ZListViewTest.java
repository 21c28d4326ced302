/*
 * Drives the pull-to-refresh list and the swipe rows with synthetic touch sequences from drag(),
 * recording listener calls in calls. The refresh test pulls down to get onRefresh, stops the
 * refresh and lets a second pass, then pushes up to get onLoadMore. The swipe test drags the first
 * row left to open it, then taps at the right edge where its hidden delete button lies. RowAdapter
 * builds each row as a ZSwipeItem with a 100-pixel button under a full-width text view. Its
 * fillValues binds the button's click to the row position.
 */
package com.jalnonix.view.zlistview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnonix.view.zlistview.adapter.BaseSwipeAdapter;
import com.jalnonix.view.zlistview.enums.DragEdge;
import com.jalnonix.view.zlistview.enums.ShowMode;
import com.jalnonix.view.zlistview.listener.SwipeListener;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.view.zlistview.widget.ZSwipeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull-to-refresh list and the swipe rows, driven by touch events as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
public class ZListViewTest {

	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		ZListView list = new ZListView(activity);
		list.setAdapter(new RowAdapter(3));
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new ZListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		activity.setContentView(list);
		shadowOf(getMainLooper()).idle();

		// A 350-pixel drag down, from y=50 to y=400, on a three-row list must fire only onRefresh.
		drag(list, 100, 50, 100, 400);
		assertEquals(Arrays.asList("refresh"), calls);
		list.stopRefresh();
		// One second of looper time passes after stopRefresh before the next gesture starts.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The reverse drag, up from 400 to 50, must add onLoadMore after the earlier refresh.
		drag(list, 100, 400, 100, 50);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}

	@Test
	public void swipedRowOpensAndItsHiddenViewTakesClicks() {
		ListView list = new ListView(activity);
		list.setAdapter(new RowAdapter(2));
		activity.setContentView(list);
		shadowOf(getMainLooper()).idle();
		View row = list.getChildAt(0);
		// The gesture runs along the vertical middle of the first row, read after layout from its
		// top and height.
		int y = row.getTop() + row.getHeight() / 2, w = row.getWidth();

		// Starts 10 pixels inside the right edge and moves 190 pixels left, opening the row from
		// its Right drag edge.
		drag(list, w - 10, y, w - 200, y);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(calls.contains("open"));

		// A drag with no movement acts as a tap at w - 20 on the opened row. The last recorded
		// call must be the delete for row 0.
		drag(list, w - 20, y, w - 20, y);
		shadowOf(getMainLooper()).idle();
		assertEquals("delete 0", calls.get(calls.size() - 1));
	}

	/** Drags a finger across the view in ten moves. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		// All events share the down time t. The ten moves come 10 ms apart, each a further tenth
		// of the way, and the up comes at t + 120 at the end point. For example, going from y 50
		// to 400, move 3 is at 50 + 350 * 3 / 10 = 155.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Rows of a swipe item: a delete button under a text surface. */
	private class RowAdapter extends BaseSwipeAdapter {
		private final int count;

		RowAdapter(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getSwipeLayoutResourceId(int position) {
			// Returns 1, the same id generateView sets on the ZSwipeItem, so fillValues can find
			// the item with findViewById.
			return 1;
		}

		public View generateView(int position, ViewGroup parent) {
			ZSwipeItem item = new ZSwipeItem(activity);
			item.setId(1);
			// Child 0 is the delete button underneath and child 1 the text surface; fillValues
			// reads them by this order.
			item.addView(new Button(activity), new FrameLayout.LayoutParams(100, 80));
			item.addView(new TextView(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 80));
			item.setShowMode(ShowMode.LayDown);
			item.setDragEdge(DragEdge.Right);
			item.addSwipeListener(new SwipeListener() {
				public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				}

				public void onClose(ZSwipeItem layout) {
				}

				public void onOpen(ZSwipeItem layout) {
					calls.add("open");
				}

				public void onStartOpen(ZSwipeItem layout) {
				}

				public void onStartClose(ZSwipeItem layout) {
				}

				public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
				}
			});
			return item;
		}

		public void fillValues(final int position, View convertView) {
			ZSwipeItem item = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
			((TextView) item.getChildAt(1)).setText("第" + position + "行");
			Button delete = (Button) item.getChildAt(0);
			delete.setText("删除");
			delete.setOnClickListener(new View.OnClickListener() {
				// position is final, so each row's listener keeps its own index.
				public void onClick(View v) {
					calls.add("delete " + position);
				}
			});
		}
	}
}
