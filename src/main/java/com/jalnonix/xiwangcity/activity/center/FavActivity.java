/*
 * Lists the logged-in user's favourite products in a pull-to-refresh list and opens a product's
 * detail page when a row is tapped. Data comes from UserDao page by page: refreshFunc reloads page
 * 1 and replaces the list, and loadMoreFunc fetches the page after pageIndex and appends it. Both
 * run in an XTaskHelper whose doThread stores the reply in the shared entity field, which
 * onSuccess then reads. Both switch pull-to-load on only while fewer items are held than the
 * server's total count. onRefresh and onLoadMore check the network first, and when offline they
 * stop the list's spinner and show a toast.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.util.XNetWork;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.view.zlistview.widget.ZListView.IXListViewListener;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.adapter.MyFacAdapter;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description : 产品收藏界面<br/>
 */
public class FavActivity extends AutoLayoutActivity implements IXListViewListener {

    private ZListView listView;

    private Button back;

    /**
     * Backing list handed to the adapter in initObject; it is only changed in place
     * (clear/addAll), so the adapter keeps the same reference.
     */
    private List<CategoryDetailEntity> list;

    /**
     * Last reply from UserDao, written in doThread and read in onSuccess; refresh and load-more
     * share it.
     */
    private CategoryDetailEntity entity;

    private UserDao userDao;

    private MyFacAdapter adapter;

    /**
     * Taken once in initObject; its user ID is sent with every page request.
     */
    private XIUser xUser;

    /**
     * Number of the last page loaded; reset to 1 by a refresh and raised by one after each
     * non-empty load-more page.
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
        setContentView(R.layout.fav_layout);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.fav_gone).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    protected void initElements() {
        back = (Button) findViewById(R.id.about_layout_back_btn);
        listView = (ZListView) findViewById(R.id.faclayout_zlistview);
    }

    protected void initObject() {
        xUser = XIUHelper.getInstance().isLoginedWithInfo();
        userDao = new UserDao(getApplicationContext());
        list = new ArrayList<CategoryDetailEntity>();
        adapter = new MyFacAdapter(list, getApplicationContext());
        listView.setAdapter(adapter);
    }

    protected void initInterFace() {
        listView.setPullRefreshEnable(true);
        // Loading more starts off and is switched on only after a reply shows there are more items
        // than the list holds.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }

    protected void initData() {
        // The first load shows the loading view; without a network the list is stopped and a toast
        // is shown instead.
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            refreshFunc();
        } else {
            listView.stopRefresh();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }

    protected void initEvent() {

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FavActivity.this, ProductDetailActivity.class);
                // The row position is shifted down by one before indexing list, so position 1
                // opens the first favourite.
                intent.putExtra("pid", list.get(position - 1).getPid());
                startActivity(intent);
            }
        });
    }

    private void refreshFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null && entity.getListDatas().size() >= 0) {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            // Example: dataCount is 25 and page 1 returns 10 items, so 10 != 25
                            // and pull-to-load is enabled; once later pages bring the list to 25,
                            // it is disabled.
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
                // Runs on every outcome, so the refresh spinner and loading view are cleared even
                // when the reply failed.
                listView.stopRefresh();
                hideLoadingView();
            }

            @Override
            public void doThread() {
                super.doThread();
                // A refresh always restarts from page 1, so the next load-more asks for page 2.
                pageIndex = 1;
                entity = userDao.getCategoryDetailList(xUser.getUserID(), pageIndex);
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
                        // An empty page changes neither pageIndex nor the list, and pull-to-load
                        // stays as it was.
                        if (entity.getListDatas() != null && entity.getListDatas().size() > 0) {
                            pageIndex++;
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
                // Asks for the next page; onSuccess advances pageIndex only when that page
                // arrives, so a failed or empty page is asked for again.
                entity = userDao.getCategoryDetailList(xUser.getUserID(), pageIndex + 1);
            }
        };
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // When offline, the pull gesture's spinner has to be stopped here because no task is
        // started to stop it.
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            refreshFunc();
        } else {
            listView.stopRefresh();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Same guard as onRefresh, but it stops the load-more footer instead.
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            loadMoreFunc();
        } else {
            listView.stopLoadMore();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }
}
