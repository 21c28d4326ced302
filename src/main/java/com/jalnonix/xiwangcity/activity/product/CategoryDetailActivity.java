/*
 * Shows a category's children as sliding tabs, one ProductFragment per child, each given that
 * child's cid. The launching intent supplies the category entity, the title and the index of the
 * tab to open. initContentView reads these before initElements sets the title, and initData builds
 * the tabs from the entity's children. A wait view is shown in initInterFace and hidden once the
 * tabs are added.
 */
package com.jalnonix.xiwangcity.activity.product;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;
import com.jalnonix.xiwangcity.fragment.product.ProductFragment;
import com.jalnonix.xiwangcity.view.AbSlidingTabView;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情列表
 */
public class CategoryDetailActivity extends AutoLayoutActivity {
	private Button back, message;
	private AbSlidingTabView tabView;
	private TextView titleTv;
	private List<String> tbTitles;
	private List<Fragment> fragments;
	private String keyword = "";
	private String title;
	/**
	 * Index into the entity's children of the tab opened first; it is 0 when the intent gives
	 * none.
	 */
	private int currentItem = 0;
	private CategoryEntity entity;
    private View waitView;
	/**
	 * initContentView reads the extras that the later steps use, and initObject creates the lists
	 * before initData fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(savedInstanceState);
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.category_detail_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Below KitKat the status bar stays opaque and the category_gone view is removed from the
		// layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.category_gone)
					.setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
         currentItem=getIntent().getIntExtra("currentItem", 0);
         title=getIntent().getStringExtra("title");
         // The intent must carry a CategoryEntity under "entity", because the next line and
         // initData dereference it.
         entity=(CategoryEntity) getIntent().getSerializableExtra("entity");
		System.out.println(entity.toString());
	}

	protected void initElements() {
		waitView=findViewById(R.id.main_fragment_wait_view);
		back = (Button) findViewById(R.id.category_detail_back_btn);
		message = (Button) findViewById(R.id.category_detail_message_btn);
		titleTv = (TextView) findViewById(R.id.category_detail_title_tv);
		tabView = (AbSlidingTabView) findViewById(R.id.category_detail_tabview);
		titleTv.setText(title);
	}

	protected void initObject() {
		tbTitles = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();
	}

	protected void initInterFace() {
		waitView.setVisibility(View.VISIBLE);
		tabView.setTabTextColor(getResources().getColor(
				R.color.main_tab_text_color));
		tabView.setTabSelectColor(getResources().getColor(R.color.top_bg_color));
		tabView.setTabBackgroundResource(R.drawable.tab_bg);
		tabView.setTabTextSize(16);
		tabView.setTabSelectSize(16);
	}

	protected void initData() {
		List<WitTagEntity>tags=entity.getChildren();
		// Titles and fragments are appended together, so position i in both lists comes from the
		// same child; for example, children A (cid 5) and B (cid 7) give titles [A, B] and
		// fragments for cid 5 and cid 7.
		for (int i = 0; i < tags.size(); i++) {
			tbTitles.add(tags.get(i).getName());
			ProductFragment fragment = new ProductFragment();
			fragment.setCid(tags.get(i).getCid());
			fragments.add(fragment);
		}
		tabView.addItemViews(tbTitles, fragments);
		// The highlighted tab and the pager page are both set, so both show the requested child.
		tabView.setmSelectedTabIndex(currentItem);
		tabView.getViewPager().setCurrentItem(currentItem);
		waitView.setVisibility(View.GONE);
	}

	protected void initEvent() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
