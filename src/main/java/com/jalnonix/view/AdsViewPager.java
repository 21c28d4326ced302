/*
 * Image carousel made of a ViewPager of URL-loaded images with a row of dot indicators, advancing
 * automatically. initView sizes the view, adds the pager and the dot row, builds one image and one
 * dot per URL, and starts a one-shot timer. When the timer fires on its background thread, it
 * sends message 1 to the handler, which moves to the next page. The resulting onPageSelected
 * records the index, redraws the dots and schedules the next one-shot timer, which keeps the loop
 * going. onPause stops the loop and onResume restarts it.
 */
package com.jalnonix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.app.listener.OnAdsItemClickListener;
import com.jalnonix.util.XSize;
import com.jalnonix.xutil.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsViewPager extends RelativeLayout {
	private ViewPager viewPager;
	private List<ImageView> listViews;
	private List<ImageView> listDots;
	private LinearLayout bottomLayout;
	private List<String> list; // 滚动图片的url集合
	private int defaultResource; // 默认图片
	private int width, height;
	private Context context;
	private int currentIndex = 0;
	/**
	 * Seconds between automatic advances; every timer delay is second * 1000 milliseconds.
	 */
	private int second = 3; // 自动播放间隔
	private DisplayImageOptions options; // 加载图片参数
	private Timer timer;
	private OnAdsItemClickListener itemClickListener;
	/**
	 * Handler() with no Looper binds to the thread that constructs the view, so page changes run
	 * there and not on the Timer thread.
	 */
	final Handler handler = new Handler() {
		/*
		 * 处理相关消息
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (list != null) {
					// Wraps around at the end: with three URLs, index 2 goes back to 0.
					if (currentIndex < list.size() - 1) {
						currentIndex++;
					} else {
						currentIndex = 0;
					}
					viewPager.setCurrentItem(currentIndex, true);
				}
				break;
			}
		}
	};

	public AdsViewPager(Context _context) {
		super(_context);
		context = _context;
	}

	public AdsViewPager(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
	}

	public AdsViewPager(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);
		context = _context;
	}

	/**
	 * 初始化界面元素
	 */
	public void initView(List<String> _list, int defaultRes, int _width, int _height, int _second) {
		// 设置参数
		list = _list;
		defaultResource = defaultRes;
		width = _width;
		height = _height;
		second = _second;
		listViews = new ArrayList<ImageView>();
		listDots = new ArrayList<ImageView>();

		// The view must already have LayoutParams from a LinearLayout parent, or the cast or the
		// field writes fail.
		LinearLayout.LayoutParams localParams = (LinearLayout.LayoutParams) getLayoutParams();
		localParams.width = width;
		localParams.height = height;
		setLayoutParams(localParams);

		// 创建ViewPager
		android.widget.RelativeLayout.LayoutParams rootParams = new android.widget.RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(rootParams);
		addView(viewPager);
		// 创建描点
		android.widget.RelativeLayout.LayoutParams bottomParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(bottomParams);
		bottomLayout.setPadding(0, 0, 0, 12);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(bottomLayout);
		// 创建图片请求参数
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResource).showImageOnFail(defaultResource).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300)).build();

		// Pages and dots are built before the adapter is set, because the adapter reads the size
		// of listViews.
		loadData();
		// Setting the offscreen limit to list.size() keeps every page attached once created; list
		// must be non-null here.
		viewPager.setOffscreenPageLimit(list.size());
		currentIndex = 0;
		viewPager.setAdapter(new AdsAdapter());// 绑定adapter
		viewPager.setOnPageChangeListener(new AdsPageChangeListener());// 绑定监听器
		timer = new Timer();
		// Runs once and does not repeat; each later run is scheduled from onPageSelected.
		timer.schedule(new timeTask(), second * 1000);
	}

	/**
	 * Cancels any running timer before starting a new one, so only one countdown is ever pending.
	 */
	public void onResume() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new timeTask(), second * 1000);
	}

	public void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/*
	 * 根据list集合初始化数据
	 */
	private void loadData() {
		if (list != null) {
			// 创建广告页
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(XSize.dp2Px(context,6), XSize.dp2Px(context,6));
			dotParams.leftMargin = XSize.dp2Px(context,3);
			dotParams.rightMargin = XSize.dp2Px(context,3);
			for (int i = 0; i < list.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(params);
				// The tag stores the page index that is read back on click. A listener must be set
				// through setOnAdsItemClickListener before any tap, because it is called without a
				// null check.
				imageView.setTag(i);
				imageView.setImageResource(defaultResource);
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());
						itemClickListener.onItemClick(position);
					}
				});
				ImageLoader.getInstance().displayImage(list.get(i), imageView, options);
				listViews.add(imageView);
				// 创建描点
				ImageView dotImageView = new ImageView(context);
				dotImageView.setLayoutParams(dotParams);
				dotImageView.setImageResource(R.drawable.x_start_dot);
				listDots.add(dotImageView);
			}
			loadDotsImage();
		}
	}

	/*
	 * 加载描点图片
	 */
	private void loadDotsImage() {
		// Clears and re-adds every dot so the row always matches listDots, with only the dot at
		// currentIndex shown as pressed.
		if (bottomLayout.getChildCount() > 0) {
			bottomLayout.removeAllViews();
		}
		for (int i = 0; i < listDots.size(); i++) {
			if (i == currentIndex) {
				listDots.get(i).setImageResource(R.drawable.x_start_dot_press);
			} else {
				listDots.get(i).setImageResource(R.drawable.x_start_dot);
			}
			bottomLayout.addView(listDots.get(i));
		}
	}

	/**
	 * 绑定监听事件
	 */
	public void setOnAdsItemClickListener(OnAdsItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 处理自动滚动
	 */
	class timeTask extends TimerTask {
		@Override
		public void run() {
			// what = 1 is the only code the handler acts on.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	class AdsAdapter extends PagerAdapter {
		public int getCount() {
			return listViews.size();
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		/**
		 * Insertion and removal use the prebuilt views, so each page object is the ImageView
		 * itself and isViewFromObject compares identity.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position));
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}
	}

	class AdsPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Fires for both swipes and automatic advances. Restarting the timer here gives each page
		 * a full interval after a manual swipe.
		 */
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			// timer取消
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new timeTask(), second * 1000);
			loadDotsImage();// 加载描点图片
		}
	}
}
