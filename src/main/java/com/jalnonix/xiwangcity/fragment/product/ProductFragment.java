/*
 * Shows the products of one category, identified by cid, in a pull-to-refresh list and opens a
 * product's detail screen when a row is tapped. The base fragment's init hooks build the list, the
 * DAO and the adapter, then start the first load. Refresh and load-more each start a task whose
 * doThread asks ProductDao for a page and whose onSuccess merges that page into the shared list.
 * pageIndex is the last page shown: a refresh resets it to 1 and replaces the rows, and a
 * load-more advances it only when the next page arrives.
 */
package com.jalnonix.xiwangcity.fragment.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.XNetWork;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.adapter.CategoryDetailAdapter;
import com.jalnonix.xiwangcity.dao.ProductDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends XBaseFragment implements ZListView.IXListViewListener {
	private ZListView listView;
	private CategoryDetailAdapter adapter;
	private Context context;
	private List<CategoryDetailEntity> list;
	/**
	 * Category id. initObject reads it back from the arguments, so the value that counts is the
	 * one setCid stored there.
	 */
	private Long cid;
	/**
	 * Number of the last page merged into list; it starts at 1 because the first refresh fetches
	 * page 1.
	 */
	private int pageIndex = 1;
	private CategoryDetailEntity entity;
	private ProductDao productDao;

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup pContainer, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.product_fragment_layout,	pContainer, false);
	}

	@Override
	protected void initElements() {
		listView = (ZListView) getView(R.id.message_listview);
	}

	@Override
	protected void initObject() {
		// also when the system restored this fragment without setCid
		cid = getArguments().getLong("cid");
		context = getActivity();
		productDao = new ProductDao(context);
		list = new ArrayList<CategoryDetailEntity>() ;
		adapter = new CategoryDetailAdapter( list, context);
		// From here on list is only cleared and appended to, never reassigned, and every change is
		// followed by notifyDataSetChanged.
		listView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		//是否开启下拉刷新
		listView.setPullRefreshEnable(true);
		//是否开启上拉加载更多
		listView.setPullLoadEnable(false);
		//listview本身事件的监听器
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		// Shows the loading view only when a request will actually run; with no network it stops
		// the refresh indicator and shows a toast instead.
		if (XNetWork.IsNetWorkConnected(context)) {
			showLoadingView();
			refreshFunc();
		} else {
			hideLoadingView();
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initEvent() {
		   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 包含列表头部，需减一
					Intent intent = new Intent(getActivity() ,ProductDetailActivity.class) ;
					// Passes the tapped row's pid to the detail screen under the "pid" key.
					intent.putExtra("pid", list.get(position-1).getPid());
					startActivity(intent);
				}
			});
	}
	/**
	 * 刷新使用的线程
	 */
	private void refreshFunc(){
		new XTaskHelper() {
			// Each task keeps its own result, so a refresh and a load-more running together do
			// not read each other's page.
			private CategoryDetailEntity entity;

			@Override
			public void onSuccess() {
				super.onSuccess();
				// A transport failure shows the HTTP message and a server failure shows the server
				// message. A successful but empty page changes nothing, so the old rows and the
				// load-more setting stay as they were.
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						if(entity.getListDatas()!= null && entity.getListDatas().size()>0){
							list.clear();
							list.addAll(entity.getListDatas());
							// Load-more stays on until the row count equals the server's total.
							// With a total of 25 and pages of 10, a refresh shows 10 rows and
							// enables it, and the third page brings the count to 25 and turns it
							// off.
							if(list.size() == entity.getDataCount()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
							
							adapter.notifyDataSetChanged();
						}
					}else{
						showToast(entity.getMsg());
					}
				}else{
					showToast(entity.getHttpMsg());
				}
				// Runs on every outcome, so neither the pull indicator nor the loading view stays
				// up after a response.
				listView.stopRefresh();
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				pageIndex = 1 ;
				entity = productDao.getCategoryDetailList(1,cid, pageIndex,"");
				System.out.println(entity.toString());				
			}
			
		};
	}
	/**
	 * 加载更多的线程
	 */
	private void loadMoreFunc(){
		new XTaskHelper() {
			private CategoryDetailEntity entity;
			@Override
			public void onSuccess() {
				super.onSuccess();
				if(entity.getHttpSuccess()){
					if(entity.getSuccess()){
						if(entity.getListDatas()!= null && entity.getListDatas().size()>0){
							// Advanced only after a non-empty page, so after a failed or empty
							// response the next load-more asks for the same page again.
							pageIndex ++ ;
							list.addAll(entity.getListDatas());
							if(list.size() == entity.getDataCount()){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						showToast(entity.getMsg());
					}
				}else{
					showToast(entity.getHttpMsg());
				}
				listView.stopLoadMore();
				hideLoadingView();
				
			}
			@Override
			public void doThread() {
				super.doThread();
				// Asks for the page after pageIndex, so the first load-more asks for page 2. The
				// number advances in onSuccess only when that page arrives.
				entity = productDao.getCategoryDetailList(1,cid, pageIndex + 1,"");
			}
			
		};
	}
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Unlike initData, this does not show the loading view before starting the task.
		if (XNetWork.IsNetWorkConnected(context)) {
			refreshFunc();
		} else {
			listView.stopRefresh();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
		
	}

	@Override
	public void onLoadMore() {
		if (XNetWork.IsNetWorkConnected(context)) {
			loadMoreFunc() ;
		} else {
			listView.stopLoadMore();
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	} 

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		// The id is also written into the fragment arguments because initObject overwrites the
		// field from there, so this must be called before the fragment initialises.
		this.cid = cid;
		Bundle arguments = new Bundle();
		arguments.putLong("cid", cid);
		setArguments(arguments);
	}

	
	
}
