/*
 * Shows the logged-in user's messages in a pull-to-refresh list that UserDao fetches page by page.
 * onCreate runs the init steps in a fixed order: views are found before initObject attaches the
 * adapter, and the list listener is set before initData starts the first load. Refresh and
 * load-more both check the network first. Each then starts an XTaskHelper whose doThread fills the
 * shared entity field and whose onSuccess merges that result into list, the same list the adapter
 * was built on. pageIndex holds the number of the last page merged: refresh resets it to 1, and
 * load-more advances it only after a non-empty page arrives.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.util.XNetWork;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.adapter.MymessageAdapter;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.MessageEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageActivity extends AutoLayoutActivity implements ZListView.IXListViewListener {
	private Button back;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged sees the changes.
	 */
	private List<MessageEntity> list;
	private MymessageAdapter adapter;
	private XIUser xUser;
	private UserDao userDao;
	private ZListView listView;
	/**
	 * Last DAO result, written by doThread and read by the matching onSuccess; refresh and
	 * load-more share this one field.
	 */
	private MessageEntity entity;
	/**
	 * Number of the last page held in list; starts at 1.
	 */
	private int pageIndex = 1;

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

	@SuppressLint("NewApi")
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.message_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.message_gone).setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
			window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
		}
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.about_layout_back_btn);
		listView = (ZListView) findViewById(R.id.message_zlistview);
	}

	protected void initObject() {
		// Every later request calls getUserID on this user, so it must be non-null by the time a
		// refresh or load-more runs.
		xUser = XIUHelper.getInstance().isLoginedWithInfo();
		userDao = new UserDao(getApplicationContext());
		list = new ArrayList<MessageEntity>();
		adapter = new MymessageAdapter(list, this);
		listView.setAdapter(adapter);
	}

	protected void initInterFace() {
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that the server total is larger than the rows
		// held.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	/**
	 * Same path as onRefresh: with no network, only the refresh indicator is stopped and a toast
	 * is shown.
	 */
	protected void initData() {
		if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
			showLoadingView();
			refreshFunc();
		} else {
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	protected void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void refreshFunc() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				// There are three outcomes: an HTTP failure shows getHttpMsg, a server-side
				// failure shows getMsg, and success with rows replaces the list. An empty or null
				// page leaves the old rows in place, and the indicator and loading view are
				// stopped in every case.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null && entity.getListDatas().size() > 0) {
							// Replacing rather than appending drops rows from earlier load-more
							// pages. For example, if the server reports 25 in total and 10 rows
							// arrive, load-more is switched on.
							list.clear();
							list.addAll(entity.getListDatas());
							// 隐藏或显示加载更多
							if (list.size() == entity.getDataCount()) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(entity.getMsg());
					}
				} else {
					showToast(entity.getHttpMsg());
				}
				listView.stopRefresh();
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Reset before the request, so the next load-more asks for page 2.
				pageIndex = 1;
				entity = userDao.getMessageList(xUser.getUserID(), pageIndex);
			}

		};
	}

	private void loadMoreFunc() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null && entity.getListDatas().size() > 0) {
							pageIndex++;
							// Rows are appended. For example, a list of 20 with a total of 25 plus
							// a page of 5 reaches 25, and load-more is turned off.
							list.addAll(entity.getListDatas());
							// 隐藏或显示加载更多
							if (list.size() == entity.getDataCount()) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(entity.getMsg());
					}
				} else {
					showToast(entity.getHttpMsg());
				}
				// Stops the footer indicator, not the header one that refresh uses.
				listView.stopLoadMore();
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Asks for the previous page plus one; onSuccess advances pageIndex only when that
				// page arrives, so a failed page is asked for again.
				entity = userDao.getMessageList(xUser.getUserID(), pageIndex + 1);
			}

		};
	}

	@Override
	public void onRefresh() {
		if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
			showLoadingView();
			refreshFunc();
		} else {
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	public void onLoadMore() {
		if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
			showLoadingView();
			loadMoreFunc();
		} else {
			listView.stopLoadMore();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

}
