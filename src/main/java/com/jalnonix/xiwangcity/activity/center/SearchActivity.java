/*
 * Shows a paged product list fetched by ProductDao for a category filter (stype, cid) and a
 * keyword. These are taken first from the launching Intent and later from the search box. onCreate
 * runs the init steps in order, and initData starts the first refresh. Pull-to-refresh and
 * load-more gestures on the ZListView call back into onRefresh and onLoadMore. refreshFunc and
 * loadMoreFunc each build an XTaskHelper: its doThread stores the fetched page in the shared field
 * entity, and its onSuccess reads that field to update list, the adapter and the load-more switch.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.XNetWork;
import com.jalnonix.view.zlistview.widget.ZListView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.adapter.CategoryDetailAdapter;
import com.jalnonix.xiwangcity.dao.ProductDao;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AutoLayoutActivity implements ZListView.IXListViewListener{
    
    private ZListView listView;
    private CategoryDetailAdapter adapter;
    /**
     * Backing rows for adapter. It is assigned once, in initObject, and afterwards only cleared
     * and refilled, so the adapter keeps working on the same instance.
     */
    private List<CategoryDetailEntity> list;
    /**
     * Result of the latest fetch. doThread writes it and the matching onSuccess reads it, and the
     * refresh and load-more tasks both use this one field.
     */
    private CategoryDetailEntity entity;
    private ProductDao productDao;
    
    private boolean isLoding = false;
    /**
     * Number of the last page held in list, counted from 1. A load-more requests pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * -1 is both the fallback when the Intent lacks the extra and the value a typed search resets
     * it to; cid below works the same way.
     */
    private int stype = -1;
    private Long cid = -1l;
    private String name = "";
    private String keyword = "";
    private Button back;
	private Button search;
	private EditText editText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        initElements();
        initObject();
        initInterFace();
        initData();
        initEvent();
    }
    
    @SuppressLint("NewApi")
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.search_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	findViewById(R.id.search_gone).setVisibility(View.GONE);
        }
        // From Lollipop on, the translucent flags are replaced by fully transparent bars, and the
        // layout extends under both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        
        // Missing int and long extras fall back to -1, while missing string extras come back as
        // null.
        stype = getIntent().getIntExtra("stype", -1);
        cid = getIntent().getLongExtra("cid", -1);
        name = getIntent().getStringExtra("name");
        keyword = getIntent().getStringExtra("keyword");
        
        System.out.println("stype=="+stype+"-----cid"+cid+"-----"+keyword);
    }
    
    protected void initElements()
    {
    	back = (Button)findViewById(R.id.about_layout_back_btn);
    	search = (Button)findViewById(R.id.about_layout_search_btn);
    	editText = (EditText)findViewById(R.id.search_edit);
    	// A keyword passed in by the Intent is pre-filled, so the box shows what the list was
    	// searched for.
    	if (!"".equals(keyword)) {
			editText.setText(keyword);
		}
        listView = (ZListView) findViewById(R.id.search_zlistview);
    }
    
    protected void initObject()
    {
        productDao = new ProductDao(getApplicationContext());
        
        list = new ArrayList<CategoryDetailEntity>();
        adapter = new CategoryDetailAdapter(list,getApplicationContext());
        listView.setAdapter(adapter);
    }
    
    protected void initInterFace()
    {
        // Load-more starts disabled, and onSuccess enables it only while list holds fewer rows
        // than the server's count.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
    }
    
    protected void initData()
    {
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            isLoding = true;
            refreshFunc();
        }
        else {
            listView.stopRefresh();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }
    
    protected void initEvent()
    {
    	back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
    	search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = editText.getText().toString();
				if (input.equals("")) {
					showToast("请输入搜索关键字");
				} else {
					// A typed search resets pageIndex, cid and stype, so the Intent's category
					// values are no longer sent with the new keyword.
					keyword = input;
					pageIndex = 1;
					cid = -1l;
					stype = -1;
					refreshFunc();
				}
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this,ProductDetailActivity.class);
				// Positions run one ahead of list indexes, so tapping position 1 opens the product
				// at list.get(0).
				intent.putExtra("pid", list.get(position-1).getPid());
				startActivity(intent);
			}
        	
        });
    }
    
    /**
     * doThread fetches page 1 into entity, and onSuccess replaces list with it. An absent page
     * keeps the old rows, but the refresh indicator and loading view are always reset.
     */
    private void refreshFunc()
    {
        new XTaskHelper() {

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                
                // An HTTP failure shows the HTTP message. A server failure shows the server
                // message. A success replaces the list, also with no rows for a keyword that
                // matches nothing.
                if (entity.getHttpSuccess()) {
                    if(entity.getSuccess()) {
                        if(entity.getListDatas()!=null&&entity.getListDatas().size()>=0) {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            
                            //设置是否有更多
                            if (list.size() == entity.getDataCount()) {
                                listView.setPullLoadEnable(false);
                            }
                            else {
                                listView.setPullLoadEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        showToast(entity.getMsg());
                    }
                }
                else {
                    showToast(entity.getHttpMsg());
                }
                
                // These run after every branch, so a failed or rejected fetch still ends the
                // refresh animation and hides the loading view.
                listView.stopRefresh();
                hideLoadingView();
                isLoding = false;
            }

            @Override
            public void doThread()
            {
                super.doThread();
                // A refresh always restarts from page 1, whatever load-more has fetched before.
                pageIndex = 1;
                entity = productDao.getCategoryDetailList(stype, cid, pageIndex,keyword);
            }
        };
    }
    
    private void loadMoreFunc()
    {
        new XTaskHelper() {

            @Override
            public void onSuccess()
            {
                super.onSuccess();
                if (entity.getHttpSuccess()) {
                    if(entity.getSuccess()) {
                        // An empty or missing page leaves pageIndex unchanged, so the next
                        // load-more asks for the same page again. For example, pageIndex 2
                        // requests page 3, and only rows arriving move pageIndex to 3.
                        if(entity.getListDatas()!=null&&entity.getListDatas().size()>0) {
                            pageIndex ++;
                            list.addAll(entity.getListDatas());
                            //设置是否有更多
                            if (list.size() == entity.getDataCount()) {
                                listView.setPullLoadEnable(false);
                            }
                            else {
                                listView.setPullLoadEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        showToast(entity.getMsg());
                    }
                }
                else {
                    showToast(entity.getHttpMsg());
                }
                
                // Like the refresh path, the indicator is stopped on every outcome, here the
                // load-more footer.
                listView.stopLoadMore();
                hideLoadingView();
            }

            @Override
            public void doThread()
            {
                super.doThread();
                // Asks for the page after pageIndex; onSuccess advances it only when that page
                // arrives.
                entity = productDao.getCategoryDetailList(stype, cid, pageIndex + 1,keyword);
            }
        };
    }

    @Override
    public void onRefresh()
    {
        // With no network no task runs, so the refresh indicator must be stopped here or it would
        // keep spinning.
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            refreshFunc();
        }
        else {
            listView.stopRefresh();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    public void onLoadMore()
    {
        if (XNetWork.IsNetWorkConnected(getApplicationContext())) {
            showLoadingView();
            loadMoreFunc();
        }
        else {
            // Same as onRefresh, but it stops the load-more indicator instead.
            listView.stopLoadMore();
            showToast(getResources().getString(R.string.x_no_net_work));
        }
    }
}
