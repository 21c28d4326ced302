/*
 * Main screen that hosts four tab fragments in one container and switches between them when a tab
 * bar entry is tapped. On creation it starts a background update check, builds its views and
 * fragments, replays a saved login off the main thread, and shows the first tab. Tab taps go
 * through selectChanged, which adds fragments lazily, hides all but the chosen one and picks the
 * slide direction by comparing with currentIndex. A back press must be repeated within two seconds
 * to exit the application.
 */
package com.jalnonix.xiwangcity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.view.XMessageBox;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.download.service.UpdateService;
import com.jalnonix.xiwangcity.entity.Update;
import com.jalnonix.xiwangcity.fragment.CategoryFragment;
import com.jalnonix.xiwangcity.fragment.DownLoadFragment;
import com.jalnonix.xiwangcity.fragment.MainFragment;
import com.jalnonix.xiwangcity.fragment.MineFragment;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description:创建MainActivity，初始化选项卡
 */
public class MainActivity extends AutoLayoutActivity {
	/**
	 * 四个选项卡
	 */
	private RelativeLayout tabsALayout, tabsBLayout, tabsCLayout, tabsDLayout;
	private RelativeLayout allLayout;
	/**
	 * 四个选项卡对应的图片
	 */
	private ImageView tabsAimg, tabsBimg, tabsCimg, tabsDimg;
	/**
	 * 四个选项卡对应的文本
	 */
	private TextView tabsATextView, tabsBTextView, tabsCTextView,
			tabsDTextView;
	/**
	 * fragment集合
	 */
	private List<Fragment> fragments;
	private MainFragment mainFragment;
	private CategoryFragment categoryFragment;
	private DownLoadFragment downLoadFragment;
	private MineFragment mineFragment;
	/**
	 * 判断退出时间
	 */
	private long exitTime = 0;
	/**
	 * Static, so the last tapped tab index is shared across instances; the click listeners write
	 * it alongside currentIndex.
	 */
	private static int currentId = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/**
	 * Written by the update task's doThread step and read in its onSuccess callback.
	 */
	private Update update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because it assigns userDao, which the saved-login task in initObject uses.
		doUpdate();
		setContentView(R.layout.main_layout);
		// Comes after setContentView because setTranslucent looks up the content root view.
		setTranslucent(this);
		initElements();
		initObject();
		initInterFace();
		initData();
		initEvent();
	}
	
	/**
	 * Created in doUpdate and reused by the saved-login task in initObject.
	 */
	private UserDao userDao;
	//更新
	private void doUpdate() {
		userDao = new UserDao(getApplicationContext());
		// doThread stores the check result in the update field and onSuccess reads that field
		// afterwards.
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// The prompt appears only when the request and the server both report success and
				// the version code is exactly 701; a code of 700 or 702 shows nothing.
				if (update.getHttpSuccess() && update.getSuccess() && update.getVercode() == 701) {
					XMessageBox msg = new XMessageBox(MainActivity.this,
							update.getDescription()) {
						@Override
						public void onClickOK() {
							super.onClickOK();
							// 开启一个服务进行更新
							Intent intent = new Intent(MainActivity.this,
									UpdateService.class);
							// UpdateService receives the download address and version code as
							// intent extras.
							intent.putExtra("updateUrl", update.getDownloadurl());
							intent.putExtra("vcode", update.getVercode());
							MainActivity.this.startService(intent);
							MainActivity.this.showToast("下载中...");
						}
					};
					msg.showDialog();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				Log.i("updates", "doThread");
				update = userDao.updateCheck();
			}
		};
	}
	
	/**
	 * On Android 4.4 (KitKat) and above this makes the status bar translucent; on older versions
	 * it does nothing.
	 */
	@SuppressLint("InlinedApi")
	public static void setTranslucent(Activity activity) {

		// 判断版本是否是4.4以上
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

		}

		else {

			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 获取内容根view
			ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
			ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);

		}
	}
	
	/**
	 * Binds the four tab containers, icons and labels; tabs A to D correspond to fragment indices
	 * 0 to 3.
	 */
	protected void initElements(){
		tabsALayout = (RelativeLayout) findViewById(R.id.tabs_sel_a);
		tabsBLayout = (RelativeLayout) findViewById(R.id.tabs_sel_b);
		tabsCLayout = (RelativeLayout) findViewById(R.id.tabs_sel_c);
		tabsDLayout = (RelativeLayout) findViewById(R.id.tabs_sel_d);

		tabsAimg = (ImageView) findViewById(R.id.tabs_sel_a_img);
		tabsBimg = (ImageView) findViewById(R.id.tabs_sel_b_img);
		tabsCimg = (ImageView) findViewById(R.id.tabs_sel_c_img);
		tabsDimg = (ImageView) findViewById(R.id.tabs_sel_d_img);

		tabsATextView = (TextView) findViewById(R.id.tabs_sel_a_tv);
		tabsBTextView = (TextView) findViewById(R.id.tabs_sel_b_tv);
		tabsCTextView = (TextView) findViewById(R.id.tabs_sel_c_tv);
		tabsDTextView = (TextView) findViewById(R.id.tabs_sel_d_tv);

	}
	protected void initObject(){
		// List order defines the tab indices: 0 main, 1 category, 2 download, 3 mine, matching the
		// selectChanged arguments in initEvent.
		fragments = new ArrayList<Fragment>();
		mainFragment = new MainFragment();
		categoryFragment = new CategoryFragment();
		downLoadFragment = new DownLoadFragment();
		mineFragment = new MineFragment();

		fragments.add(mainFragment);
		fragments.add(categoryFragment);
		fragments.add(downLoadFragment);
		fragments.add(mineFragment);
		
		sp = getSharedPreferences("music", MODE_PRIVATE);
		editor = sp.edit();
		// Every creation of this activity wipes the music preferences; commit writes them
		// synchronously.
		editor.clear();
		editor.commit();
		
        final SharedPreferences preferences = getSharedPreferences("savelogin", Context.MODE_PRIVATE);
        final String userName = preferences.getString("userName", "");
        final String passWord = preferences.getString("passWord", "");
        // Auto-login runs only when both a stored user name and a stored password are non-empty.
        if(!userName.equals("")&&!passWord.equals("")){
        	new XTaskHelper()
        	{
				@Override
				public void doThread()
				{
					super.doThread();
					userDao.doLogin(userName, passWord);
				}
        	};
        }
	}
	
	protected void initInterFace(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the first fragment is added up front; the others are added on their first selection
		// in selectChanged.
		ft.add(R.id.tab_content, fragments.get(0));
		ft.commit();
		// Highlights tab A to match the fragment just shown; currentIndex already starts at 0.
		tabsAimg.setImageResource(R.drawable.home_sel);
		tabsATextView.setTextColor(getResources().getColor(R.color.main_tab_text_sel_color));
	}
	
	protected void initData(){
		
	}
	protected void initEvent(){
		tabsALayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener follows the same pattern: switch fragments, record the index, set
				// its own icon and text to the selected resources, and reset the other three.
				selectChanged(0);
				currentId = 0;
				tabsAimg.setImageResource(R.drawable.home_sel);
				tabsATextView.setTextColor(getResources().getColor(R.color.main_tab_text_sel_color));
				tabsBimg.setImageResource(R.drawable.category);
				tabsBTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsCimg.setImageResource(R.drawable.download);
				tabsCTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsDimg.setImageResource(R.drawable.mine);
				tabsDTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			}
		});
		
		tabsBLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(1);
				currentId = 1;
				tabsAimg.setImageResource(R.drawable.home);
				tabsATextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsBimg.setImageResource(R.drawable.category_sel);
				tabsBTextView.setTextColor(getResources().getColor(R.color.main_tab_text_sel_color));
				tabsCimg.setImageResource(R.drawable.download);
				tabsCTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsDimg.setImageResource(R.drawable.mine);
				tabsDTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			}
		});
		
		tabsCLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(2);
				currentId = 2;
				tabsAimg.setImageResource(R.drawable.home);
				tabsATextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsBimg.setImageResource(R.drawable.category);
				tabsBTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsCimg.setImageResource(R.drawable.download_sel);
				tabsCTextView.setTextColor(getResources().getColor(R.color.main_tab_text_sel_color));
				tabsDimg.setImageResource(R.drawable.mine);
				tabsDTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			}
		});
		
		tabsDLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChanged(3);
				currentId = 3;
				tabsAimg.setImageResource(R.drawable.home);
				tabsATextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsBimg.setImageResource(R.drawable.category);
				tabsBTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsCimg.setImageResource(R.drawable.download);
				tabsCTextView.setTextColor(getResources().getColor(R.color.main_tab_text_color));
				tabsDimg.setImageResource(R.drawable.mine_sel);
				tabsDTextView.setTextColor(getResources().getColor(R.color.main_tab_text_sel_color));
			}
		});
	}
	
	/**
	 * The transaction is obtained before showTab changes currentIndex, so the slide direction
	 * compares the new index with the old one. The outgoing fragment gets onPause called directly
	 * and an already added target gets onResume; a new target is added in this transaction, which
	 * commits after showTab's own transactions.
	 */
	public void selectChanged(int index) {
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);
		getCurrentFragment().onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.tab_content, fragment);
		}
		showTab(index);
		ft.commit();
	}

	/**
	 * Commits a separate transaction per fragment, showing only idx and hiding the rest, then
	 * records idx as current; until that last step, obtainFragmentTransaction still compares
	 * against the previous index.
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentIndex = idx;
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Moving to a higher index slides left, otherwise right: going from tab 0 to tab 2 uses
		// the slide_left animations, while going from 2 back to 0 or reselecting the same tab uses
		// slide_right.
		if (index > currentIndex) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}

	/**
	 * Returns the fragment at currentIndex, which stays 0 until a tab is first switched.
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentIndex);
	}

	/**
	 * Starts at 0 because initInterFace shows fragment 0 first.
	 */
	private int currentIndex = 0;

	@Override
	@SuppressLint("ShowToast")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first back press always shows the hint; a second press
			// within 2000 ms exits. Presses 1500 ms apart exit, while presses 2500 ms apart show
			// the hint again.
			if (System.currentTimeMillis() - exitTime > 2000)
				{
					showToast("再按一次返回退出");
					exitTime = System.currentTimeMillis();
				}
			else
			{
				XWCApplication.getInstance().Exit();
			}
			// Back is always consumed, so the default finish behaviour never runs; other keys go
			// to the superclass.
			blRet = true;
		} else {
			blRet = super.onKeyDown(keyCode, event);
		}
		return blRet;
	}
}
