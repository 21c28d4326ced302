/*
 * A swipeable FrameLayout row: child 0 is the hidden action view and child 1 is the surface.
 * Dragging the surface along the axis set by mDragEdge reveals the action view. The touch handlers
 * record the down point, claim the gesture once movement along that axis passes the touch slop,
 * and pass the finger distance to setOffset. setOffset clamps the shared mOffset between zero and
 * openOffset(), lays out both children again and notifies the SwipeListeners. On release, open()
 * or close() animate mOffset through the same setOffset path, and a tap without a drag becomes an
 * item click on the enclosing AdapterView.
 */
package com.jalnonix.view.zlistview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.jalnonix.view.zlistview.enums.DragEdge;
import com.jalnonix.view.zlistview.enums.ShowMode;
import com.jalnonix.view.zlistview.listener.OnSwipeLayoutListener;
import com.jalnonix.view.zlistview.listener.SwipeListener;
import com.jalnonix.xutil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的列表行：第一个子View是被遮住的操作区，第二个子View是表面
 * 拖动表面露出操作区
 */
public class ZSwipeItem extends FrameLayout {
	/**
	 * Length in milliseconds of each open or close animation started by animateTo.
	 */
	private static final int DURATION = 200;

	private DragEdge mDragEdge = DragEdge.Right;
	private ShowMode mShowMode = ShowMode.PullOut;
	private int mHorizontalSwipeOffset;
	private int mVerticalSwipeOffset;

	/**
	 * setOffset keeps this signed value between 0 and openOffset(), so it is negative when
	 * dragging from the Right or Bottom edge.
	 */
	private int mOffset; // 表面沿拖动方向的位移
	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The offset at ACTION_DOWN, so a drag that starts on an already open item adds the finger
	 * delta to that offset rather than to zero.
	 */
	private int mStartOffset;
	private boolean mDragging;
	private ValueAnimator mAnimator;

	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	private List<OnSwipeLayoutListener> mOnLayoutListeners = new ArrayList<OnSwipeLayoutListener>();

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZSwipeItem);
		// The attribute integers are used as enum ordinals, so the XML values must follow the
		// declaration order of DragEdge and ShowMode; Right and PullOut apply when an attribute is
		// unset.
		mDragEdge = DragEdge.values()[a.getInt(R.styleable.ZSwipeItem_drag_edge, DragEdge.Right.ordinal())];
		mShowMode = ShowMode.values()[a.getInt(R.styleable.ZSwipeItem_show_mode, ShowMode.PullOut.ordinal())];
		// These offsets shorten the open distance: the bottom view stops that many pixels short of
		// being fully revealed (see openOffset).
		mHorizontalSwipeOffset = (int) a.getDimension(R.styleable.ZSwipeItem_horizontalSwipeOffset, 0);
		mVerticalSwipeOffset = (int) a.getDimension(R.styleable.ZSwipeItem_verticalSwipeOffset, 0);
		a.recycle();
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		// A new layout pass makes onLayout place the children for the new edge or mode.
		requestLayout();
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	public void addOnLayoutListener(OnSwipeLayoutListener l) {
		mOnLayoutListeners.add(l);
	}

	/**
	 * 打开（露出操作区）
	 */
	public void open() {
		// Animates from the current offset; the listeners get onStartOpen and onOpen as setOffset
		// leaves 0 and reaches the open bound.
		animateTo(openOffset());
	}

	/**
	 * 关闭（表面复位）
	 */
	public void close() {
		animateTo(0);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
	}

	/**
	 * 完全打开时的位移：向左/上拖为负，向右/下拖为正
	 */
	private int openOffset() {
		View bottom = getBottomView();
		// With no children yet the open offset is 0, which pins setOffset at 0.
		if (bottom == null)
			return 0;
		// Example: a 300px wide bottom view with horizontalSwipeOffset 60 gives a distance of 240,
		// so the item opens at -240 from the Right edge and at +240 from the Left.
		int distance = isHorizontal() ? bottom.getMeasuredWidth() - mHorizontalSwipeOffset : bottom.getMeasuredHeight() - mVerticalSwipeOffset;
		return (mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Top) ? distance : -distance;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The listeners run after the children are placed, so they see the current positions.
		layoutChildren();
		for (OnSwipeLayoutListener l : mOnLayoutListeners) {
			l.onLayout(this);
		}
	}

	/**
	 * Places the surface shifted by mOffset along the drag axis. In PullOut mode the bottom view
	 * stays attached to the surface's edge and moves with it; in LayDown mode it stays fixed at
	 * the edge and the surface slides off it. Both onLayout and every setOffset call this, so a
	 * drag moves the views by direct layout calls without requestLayout.
	 */
	private void layoutChildren() {
		View bottomView = getBottomView();
		View surfaceView = getSurfaceView();
		if (bottomView == null || surfaceView == null)
			return;
		int w = getWidth(), h = getHeight();
		int bw = bottomView.getMeasuredWidth(), bh = bottomView.getMeasuredHeight();
		int dx = isHorizontal() ? mOffset : 0;
		int dy = isHorizontal() ? 0 : mOffset;
		surfaceView.layout(dx, dy, w + dx, h + dy);
		boolean layDown = mShowMode == ShowMode.LayDown;
		switch (mDragEdge) {
		case Left:
			bottomView.layout(layDown ? 0 : mOffset - bw, 0, layDown ? bw : mOffset, h);
			break;
		case Right:
			// Example for Right in PullOut mode with w=1000, bw=240 and mOffset=-240: the bottom
			// view spans 760..1000, exactly filling the gap the surface left.
			bottomView.layout(layDown ? w - bw : w + mOffset, 0, layDown ? w : w + mOffset + bw, h);
			break;
		case Top:
			bottomView.layout(0, layDown ? 0 : mOffset - bh, w, layDown ? bh : mOffset);
			break;
		case Bottom:
			bottomView.layout(0, layDown ? h - bh : h + mOffset, w, layDown ? h : h + mOffset + bh);
			break;
		}
	}

	private void setOffset(int offset) {
		int open = openOffset();
		// Clamps into the range between 0 and open whatever the sign: with open=-240, an input of
		// 50 becomes 0 and -300 becomes -240.
		offset = open < 0 ? Math.max(open, Math.min(0, offset)) : Math.min(open, Math.max(0, offset));
		// Returning early on an unchanged value stops repeated callbacks while the finger moves
		// past a bound.
		if (offset == mOffset)
			return;
		// The start events are judged from the old offset: leaving 0 starts an open, and leaving
		// the open bound starts a close.
		if (mOffset == 0) {
			for (SwipeListener l : mSwipeListeners) {
				l.onStartOpen(this);
			}
		} else if (mOffset == open) {
			for (SwipeListener l : mSwipeListeners) {
				l.onStartClose(this);
			}
		}
		mOffset = offset;
		layoutChildren();
		View surface = getSurfaceView();
		for (SwipeListener l : mSwipeListeners) {
			// The listeners receive the surface's new left and top from the layout just done.
			l.onUpdate(this, surface.getLeft(), surface.getTop());
		}
		// The end events are judged from the new offset, so a single jump from 0 to open fires
		// onStartOpen, onUpdate and onOpen in one call.
		if (mOffset == 0) {
			for (SwipeListener l : mSwipeListeners) {
				l.onClose(this);
			}
		} else if (mOffset == open) {
			for (SwipeListener l : mSwipeListeners) {
				l.onOpen(this);
			}
		}
	}

	private void animateTo(int target) {
		if (mAnimator != null) {
			// Stops a running animation so that only one animator drives mOffset.
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		final int end = target;
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets the exact target in case the last update frame did not land on it;
				// setOffset ignores the call if the value is already equal.
				setOffset(end);
			}
		});
		mAnimator.start();
	}

	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getRawX() - mDownX, dy = ev.getRawY() - mDownY;
		// Example for a horizontal edge with slop 8: dx=20 and dy=5 start a drag, while dx=20 and
		// dy=30 do not, so vertical list scrolls pass through.
		boolean along = isHorizontal() ? Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) : Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx);
		if (along) {
			mDragging = true;
			ViewParent parent = getParent();
			if (parent != null) {
				// Once dragging, the parent is told not to intercept, so a scrolling list cannot
				// take the rest of the gesture.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getRawX();
		mDownY = ev.getRawY();
		// A new gesture always resets mDragging, so a drag never carries over between touches.
		mStartOffset = mOffset;
		mDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			// Returning false on down lets the children still receive taps; only later events are
			// taken.
			return false;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the remaining events of the gesture go to onTouchEvent.
			return mDragging || checkStartDrag(ev);
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			// Claiming the down event keeps the following moves and the up event coming here when
			// no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || checkStartDrag(ev)) {
				// Raw screen coordinates are used because view-local coordinates would shift as
				// the surface itself moves.
				float delta = isHorizontal() ? ev.getRawX() - mDownX : ev.getRawY() - mDownY;
				setOffset(mStartOffset + (int) delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				for (SwipeListener l : mSwipeListeners) {
					// The velocities are passed as 0 because no velocity is tracked.
					l.onHandRelease(this, 0, 0);
				}
				// 拖过一半则打开，否则关闭
				if (Math.abs(mOffset) * 2 > Math.abs(openOffset())) {
					open();
				} else {
					close();
				}
			} else if (mOffset != 0) {
				// Tapping an item that is not fully closed closes it instead of clicking.
				close();
			} else {
				// Only a tap on a closed, undragged item counts as a click.
				performAdapterViewItemClick();
			}
			mDragging = false;
			return true;
		default:
			// Covers ACTION_CANCEL and other actions: a drag interrupted this way snaps shut.
			if (mDragging) {
				close();
			}
			mDragging = false;
			return true;
		}
	}

	/**
	 * 未拖动的点击交给所在列表的OnItemClickListener
	 */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Walks up to the nearest AdapterView while keeping its direct child in row, because
		// getPositionForView resolves only that child.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			// INVALID_POSITION, such as for a view no longer attached to the list, suppresses the
			// click.
			int position = adapterView.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
			}
		} else {
			// Outside any AdapterView the tap falls back to this view's own click listener.
			performClick();
		}
	}
}
