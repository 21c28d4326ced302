/*
 * Lists the logged-in user's spending records. It works the same way as the income list, but asks
 * getAccountDetail for type 1 and passes -1 to the adapter. The first load and each refresh fetch
 * page 1 and replace the rows, and load-more appends the page after pageindex. The refresh and
 * load-more tasks share the entity field: doThread writes the response and onSuccess reads it.
 */
package com.jalnonix.xiwangcity.fragment.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.util.XNetWork;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.adapter.AccountDetailAdapter;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.AccountDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐户支出详细
 */
public class AccountOutFragment extends XBaseFragment implements
		ZListView.IXListViewListener {

	/**
	 * Last page appended to list; each refresh resets it to 1.
	 */
	private int pageindex = 1;
	private ZListView listView;
	private List<AccountDetailEntity> list;
	private AccountDetailAdapter adapter;
	/**
	 * Logged-in user from initObject. Its user id is sent with every request.
	 */
	private XIUser user;

	/**
	 * Written by doThread of whichever task ran and read by that task's onSuccess.
	 */
	private AccountDetailEntity entity;
	private UserDao userDao;

	@Override
	protected void initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.commzlistview_layout,
				container, false);
	}

	@Override
	protected void initElements() {
		listView = (ZListView) getView(R.id.comm_zlistview);
	}

	@Override
	protected void initObject() {
		user = XIUHelper.getInstance().isLoginedWithInfo();
		list = new ArrayList<AccountDetailEntity>();
		userDao = new UserDao(getActivity());
		adapter = new AccountDetailAdapter(list, getActivity(), -1);
		// list is only cleared or appended to after this, never reassigned.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		if (XNetWork.IsNetWorkConnected(getActivity())) {
			showLoadingView();
			refreshFunc();
		} else {
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	protected void initEvent() {

	}

	private void refreshFunc() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				// An HTTP failure shows the HTTP message and a server failure shows the server
				// message. An empty page keeps the current rows and load-more state.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null
								&& entity.getListDatas().size() > 0) {

							list.clear();
							list.addAll(entity.getListDatas());
							// Load-more stays enabled while fewer rows are shown than the server's
							// total. For example, with a total of 12 and pages of 10, refresh
							// enables it, and page 2 reaching 12 rows disables it.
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

				// Always stops the pull indicator and hides the loading view, whatever the
				// response was.
				listView.stopRefresh();
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Paging restarts here, so a later load-more requests page 2.
				pageindex = 1;
				// is_jf 0：收入；1：支出
				entity = userDao.getAccountDetail(1, pageindex,
						user.getUserID());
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
						if (entity.getListDatas() != null
								&& entity.getListDatas().size() > 0) {

							// Only a non-empty page moves the counter, so an empty or failed load
							// is retried at the same page number.
							pageindex++;
							list.addAll(entity.getListDatas());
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

				listView.stopLoadMore();
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				// Asks for the page after pageindex, so the first load-more fetches page 2; onSuccess
				// advances pageindex only when that page arrives.
				// is_jf 0：收入；1：支出
				entity = userDao.getAccountDetail(1, pageindex + 1,
						user.getUserID());
			}
		};
	}

	@Override
	public void onRefresh() {
		if (XNetWork.IsNetWorkConnected(getActivity())) {
			// Shows the loading view for refresh and load-more; onSuccess hides it in every
			// branch.
			showLoadingView();
			refreshFunc();
		} else {
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	public void onLoadMore() {
		if (XNetWork.IsNetWorkConnected(getActivity())) {
			showLoadingView();
			loadMoreFunc();
		} else {
			listView.stopLoadMore();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}
}
