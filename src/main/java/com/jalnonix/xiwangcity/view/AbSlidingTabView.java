/*
 * Builds a vertical layout with a row of equal-width text tabs above a ViewPager whose pages are
 * support Fragments. tabTitles, fragments and tabs are parallel lists that addItemView and
 * addItemViews append together, so tab i opens page i. Selection flows both ways: tapping a tab
 * moves the pager, and a swipe calls setmSelectedTabIndex. Both paths end in updateTabs, which
 * restyles every tab from mSelectedTabIndex and the color, size and background fields. The hosting
 * Context must be a FragmentActivity, because the adapter uses its support FragmentManager.
 */
package com.jalnonix.xiwangcity.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签栏 + 下方ViewPager（support Fragment），点击标签切换页面
 * Context须为FragmentActivity
 */
public class AbSlidingTabView extends LinearLayout {
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private List<String> tabTitles = new ArrayList<String>();
	/**
	 * Page source for the adapter; getItem and getCount read it directly, so its entries must stay
	 * in step with tabs.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<TextView> tabs = new ArrayList<TextView>();
	private FragmentPagerAdapter adapter;

	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLACK;
	private int tabTextSize = 16;
	private int tabSelectSize = 16;
	private int tabBackgroundResource = 0;
	/**
	 * Starts at 0, so the first tab is styled as selected as soon as tabs exist, matching the
	 * pager's initial page.
	 */
	private int mSelectedTabIndex = 0;

	public AbSlidingTabView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		viewPager = new ViewPager(context);
		// FragmentPagerAdapter以容器id区分Fragment，ViewPager须有id
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 lets the pager take all the vertical space left below the tab
		// row.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// The cast throws ClassCastException if the view is created with any other kind of
		// Context.
		adapter = new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when it has no fragment for that
				// position yet, so the instances in this list are the ones shown.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		// Keeps the tab highlight in step when the user swipes instead of tapping.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setmSelectedTabIndex(position);
			}
		});
	}

	/**
	 * 添加一个标签及其页面
	 */
	public void addItemView(String title, Fragment fragment) {
		tabTitles.add(title);
		fragments.add(fragment);
		// tabs.size() before adding equals the new item's position. For example, with two tabs
		// present the third gets index 2, matching its fragment's slot.
		addTab(title, tabs.size());
		// Tells the pager the page count changed before the tabs are restyled.
		adapter.notifyDataSetChanged();
		updateTabs();
	}

	/**
	 * 按顺序添加多个标签及其页面
	 */
	public void addItemViews(List<String> titles, List<Fragment> fragmentList) {
		tabTitles.addAll(titles);
		fragments.addAll(fragmentList);
		// Precondition: titles and fragmentList must be the same length, since tabs pair with
		// pages by position only.
		for (String title : titles) {
			addTab(title, tabs.size());
		}
		adapter.notifyDataSetChanged();
		updateTabs();
	}

	/**
	 * index is final so that the click listener captures the position the tab was created with.
	 */
	private void addTab(String title, final int index) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		// Converts 10dp to pixels for the current screen density, for example 20px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		tab.setPadding(0, padding, 0, padding);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
				// Also set directly, because onPageSelected does not fire when the tapped tab is
				// already the current page.
				setmSelectedTabIndex(index);
			}
		});
		tabs.add(tab);
		// Width 0 with weight 1 gives every tab an equal share of the row.
		tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			boolean selected = i == mSelectedTabIndex;
			tab.setTextColor(selected ? tabSelectColor : tabTextColor);
			// Sizes are in sp, so they follow the user's font scale.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? tabSelectSize : tabTextSize);
			// 0 means no background; a background applied earlier stays on the tabs if the
			// resource is later reset to 0.
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			// The selected state lets a selector drawable used as the background show which tab is
			// current.
			tab.setSelected(selected);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 设置选中的标签
	 */
	public void setmSelectedTabIndex(int index) {
		// There is no bounds check; the index is only compared, so an out-of-range value leaves
		// every tab unselected.
		mSelectedTabIndex = index;
		updateTabs();
	}

	/**
	 * Each style setter restyles at once, so these setters can be called before or after tabs are
	 * added.
	 */
	public void setTabTextColor(int color) {
		tabTextColor = color;
		updateTabs();
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		updateTabs();
	}

	public void setTabTextSize(int size) {
		tabTextSize = size;
		updateTabs();
	}

	public void setTabSelectSize(int size) {
		tabSelectSize = size;
		updateTabs();
	}

	public void setTabBackgroundResource(int resid) {
		tabBackgroundResource = resid;
		updateTabs();
	}
}
