/*
 * ListView with pull-down refresh and pull-up load-more, both driven from onTouchEvent. Dragging
 * down while the first row is visible grows the header container's height. Dragging up at the last
 * row grows the footer's bottom margin. Both grow by the finger distance divided by OFFSET_RADIO.
 * On release, a header taller than its content starts a refresh and a margin over
 * PULL_LOAD_MORE_DELTA starts a load, each reported to the IXListViewListener. The owner must call
 * stopRefresh or stopLoadMore when the work ends, because mPullRefreshing and mPullLoading block
 * new triggers until then.
 */
package com.jalnonix.view.zlistview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnonix.xutil.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 刷新头是第0行，所以数据行的position要减1
 */
public class ZListView extends ListView {
	private final static int SCROLL_DURATION = 400;
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开加载更多
	private final static float OFFSET_RADIO = 1.8f; // 拉动阻尼

	/**
	 * These states are shared by header and footer; only the header stores its current state, in
	 * mHeaderState.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	/**
	 * -1 means no drag is in progress; the next event then takes its own y as the start.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private ValueAnimator mHeaderAnimator;

	// 刷新头
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * Set from a refresh-triggering release until stopRefresh. While it is set, drags leave the
	 * hint alone and the header settles at its content height instead of 0.
	 */
	private boolean mPullRefreshing = false;

	// 加载更多
	private LinearLayout mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = true;
	/**
	 * Set from startLoadMore until stopLoadMore or setPullLoadEnable(true); it stops repeated
	 * onLoadMore calls.
	 */
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public ZListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 刷新头：外层容器的高度即可见高度
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.x_listview_header, null);
		// A height of 0 hides the header row until a drag or an animation changes this
		// LayoutParams height.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.x_listview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多放在最后一行，只添加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer row follows the data rows, so getLastVisiblePosition equals getCount() -
			// 1 only while the footer is on screen.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		// Enabling also clears mPullLoading and resets the hint, so it ends any load in progress
		// without a callback.
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，收起刷新头
	 */
	public void stopRefresh() {
		// The flag is cleared before resetHeaderHeight so the header animates to 0 instead of
		// stopping at content height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState)
			return;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_NORMAL:
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		// The footer keeps no state, so each call rewrites all three views: loading shows only the
		// progress bar, and every other state shows only the hint.
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(height, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta arrives already divided by OFFSET_RADIO, e.g. a 36px finger move adds 20px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// The state becomes ready once the container is taller than the header content,
			// meaning a release now would refresh.
			setHeaderState(getHeaderVisibleHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		// A positive delta is an upward drag. For example, 90px of finger travel adds 50, which
		// still shows the normal hint because the test needs more than 50.
		int height = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0)
			return;
		// 刷新中且未完全显示时不收起
		if (mPullRefreshing && height <= mHeaderContent.getHeight())
			return;
		// During a refresh the header settles at its content height so the loading hint stays
		// visible; otherwise it collapses to 0.
		int finalHeight = mPullRefreshing ? mHeaderContent.getHeight() : 0;
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.setInterpolator(new DecelerateInterpolator());
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void resetFooterHeight() {
		// The footer margin springs back to 0 even while a load is running.
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			ValueAnimator animator = ValueAnimator.ofInt(bottomMargin, 0);
			animator.setDuration(SCROLL_DURATION);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setFooterBottomMargin((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
	}

	private void startLoadMore() {
		// This guard stops a footer click or a second release during a load from calling
		// onLoadMore again.
		if (mPullLoading)
			return;
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives with no earlier down event starts from its own y, so its first delta
		// is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch needs the first row visible and no footer margin. It keeps running
			// on upward moves while the header is open, so the header shrinks back. The footer
			// branch works the same way at the last position.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && getFooterBottomMargin() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行可见时下拉：拉出刷新头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 最后一行可见时上拉：拉出加载更多
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// A release with the header taller than its content starts exactly one refresh.
				// resetHeaderHeight then settles the header at content height or collapses it to
				// 0.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderContent.getHeight()) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				// For example, a bottom margin of 60 starts loading while 40 only springs back; in
				// both cases the margin is animated to 0.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still handles every event itself, so normal scrolling continues alongside the
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once for each release that passes the header threshold, on the UI thread.
		 */
		public void onRefresh();

		/**
		 * Called on a footer click or on a release past PULL_LOAD_MORE_DELTA, and not again until
		 * the load is stopped.
		 */
		public void onLoadMore();
	}
}
