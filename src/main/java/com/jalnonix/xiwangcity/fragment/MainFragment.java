/*
 * The shop home screen: this fragment sets up edge-to-edge system bars, binds grid views to
 * adapters over empty lists, then loads adverts, categories, age tags, hot and new products and
 * wit tags. Each loader builds an XTaskHelper whose doThread stores a DAO result in an entity
 * field and whose onSuccess reads that field, appends its rows to the adapter's list and notifies
 * the adapter, or shows a toast with the HTTP or business message. initElements must run before
 * initObject, because initObject attaches adapters to grid views that initElements looks up. Click
 * handlers read the same lists by position and open the category, product detail, advert or search
 * screens.
 */
package com.jalnonix.xiwangcity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.app.listener.OnAdsItemClickListener;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.view.AdsViewPager;
import com.jalnonix.view.XNoScrollBarGridView;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.center.AdsActivity;
import com.jalnonix.xiwangcity.activity.center.SearchActivity;
import com.jalnonix.xiwangcity.activity.product.CategoryDetailActivity;
import com.jalnonix.xiwangcity.activity.product.ProductDetailActivity;
import com.jalnonix.xiwangcity.adapter.MainCategoryAdapter;
import com.jalnonix.xiwangcity.adapter.MainCommandAdapter;
import com.jalnonix.xiwangcity.adapter.MainWitAdapter;
import com.jalnonix.xiwangcity.dao.HomeDao;
import com.jalnonix.xiwangcity.dao.SystemDao;
import com.jalnonix.xiwangcity.entity.AdvertEntity;
import com.jalnonix.xiwangcity.entity.AgeTagEntity;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.CommandEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends XBaseFragment {


	private ScrollView scrollView;
	/**
	 * Shown in initInterFace and hidden only when the advert request reports business success.
	 */
	private View waitView;
	private XNoScrollBarGridView categoryScrollBarGridView;// 分类gridview
	private XNoScrollBarGridView newestScrollBarGridView;// 新品gridview
	private XNoScrollBarGridView recommandScrollBarGridView;// 推荐gridview
	private XNoScrollBarGridView witScrollBarGridView;//wit标签

	private LinearLayout mainAgeLayout; //年龄集合放置layout

	private Context mContext;
	private Button search;
	private ImageView clearView;
	private EditText inputSearch;
	private LinearLayout searchlayout;
	private AdsViewPager mainfragmentadslayout;//广告栏

	private HomeDao homeDao;
	private SystemDao systemDao;
	private MainCategoryAdapter categroyAdapter; // 分类

	private MainWitAdapter witAdapter; //wit标签
	/**
	 * Each of these entity fields is written by a task's doThread and read only by the same task's
	 * onSuccess, so each loader owns exactly one of them.
	 */
	private WitTagEntity witEntity;
	/**
	 * This list and the other row lists are the instances handed to the adapters in initObject;
	 * onSuccess appends to them in place, so they must never be reassigned or the grids would stop
	 * seeing new rows.
	 */
	private List<CategoryEntity> categroyList;
	private List<WitTagEntity> witEntityList;
	private CategoryEntity cateEntity;
	private AdvertEntity advertEntity;
	private CommandEntity commandEntity;
	private AgeTagEntity ageTagEntity;
	private List<AgeTagEntity> ageTagEntitiyList;
	private MainCommandAdapter hotAdapter;
	private MainCommandAdapter newAdapter;
	private List<WitTagEntity> hotEntityList;
	private List<WitTagEntity> newEntityList;
	
	@Override
	@SuppressLint("NewApi")
	protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.main_fragment_layout, container, false);
		// 4.4以下隐藏
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View goneView = getView(R.id.main_gone);
			goneView.setVisibility(View.GONE);
		}
		// 5.0+以上才生效
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void initElements() {
		waitView = getView(R.id.main_fragment_wait_view);
		scrollView = (ScrollView) getView(R.id.main_fragment_scrollview);
		search=(Button)getView(R.id.main_fragment_search_btn);
		clearView=(ImageView)getView(R.id.main_search_delete);
		inputSearch=(EditText)getView(R.id.mian_search_edit);
		categoryScrollBarGridView = (XNoScrollBarGridView) getView(R.id.main_fragment_category_gridview);
		newestScrollBarGridView = (XNoScrollBarGridView) getView(R.id.main_fragment_newest_gridview);
		recommandScrollBarGridView = (XNoScrollBarGridView) getView(R.id.main_fragment_recommand_gridview);
		witScrollBarGridView = (XNoScrollBarGridView) getView(R.id.main_fragment_wit_gridview);
		mainAgeLayout=(LinearLayout)getView(R.id.main_fragment_age_layout);
		searchlayout=(LinearLayout)getView(R.id.edit_search_lay);
		mainfragmentadslayout=(AdsViewPager)getView(R.id.main_fragment_ads_layout);
	}

	@Override
	protected void initObject() {
		// The application context is used for the DAOs, adapters and created views, while intents
		// are built from getActivity().
		mContext = getActivity().getApplicationContext();
		homeDao = new HomeDao(mContext);
		systemDao = new SystemDao(mContext);
		categroyList = new ArrayList<CategoryEntity>();
		ageTagEntitiyList = new ArrayList<AgeTagEntity>();
		categroyAdapter = new MainCategoryAdapter(categroyList, mContext);
		categoryScrollBarGridView.setAdapter(categroyAdapter);
		hotEntityList = new ArrayList<WitTagEntity>();
		newEntityList = new ArrayList<WitTagEntity>();
		hotAdapter=new MainCommandAdapter(hotEntityList, mContext);
		recommandScrollBarGridView.setAdapter(hotAdapter);
		newAdapter=new MainCommandAdapter(newEntityList,mContext);
		newestScrollBarGridView.setAdapter(newAdapter);
		witEntityList= new ArrayList<WitTagEntity>();
		witAdapter=new MainWitAdapter(witEntityList, mContext);
		witScrollBarGridView.setAdapter(witAdapter);
	}

	@Override
	protected void initInterFace() {
        waitView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Without a network no task is built and the loading view is never shown, so waitView
		// keeps whatever visibility it already had.
		if (XNetWork.IsNetWorkConnected(mContext)) { 
			// Only the advert task's onSuccess calls hideLoadingView, so this loading view stays
			// up until that one request finishes.
			showLoadingView();
			getAdvers();
			getcategroyListData();
			getAgeList();
			getCommandList();
			getWitList();

		} else {
			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}
	@Override
	protected void initEvent() {  //监听事件在这儿添加
		// Giving the scroll view focus on any touch takes focus away from inputSearch, which fires
		// its focus listener to collapse the search bar and clear its text; returning false lets
		// the scroll view still handle the gesture.
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollView.setFocusable(true);
				scrollView.setFocusableInTouchMode(true);
				scrollView.requestFocus();
				return false;
			}
		});
		
		//广告栏点击事件
		mainfragmentadslayout.setOnAdsItemClickListener(new OnAdsItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				AdvertEntity  model;
				// The position indexes advertEntity's list in the same order getAdvers used to
				// build the picture URL list, so page n maps to entry n. Type 1 opens AdsActivity
				// with the raw params, type 0 reads params as a numeric product id, and any other
				// type does nothing.
				model = (AdvertEntity) advertEntity.getListDatas().get(position);
				String params = model.getParams(); 
				Log.i("add", params+"-----type"+model.getType());
				if (model.getType() == 1) 
				{
					
					Intent i = new Intent(getActivity(), AdsActivity.class);
					i.putExtra("params", params);
					startActivity(i);
				}
				if (model.getType() == 0)
				{
					Intent intent = new Intent(getActivity(),
							ProductDetailActivity.class);
					intent.putExtra("pid", Long.valueOf(params));
					startActivity(intent);
				}
			}
		});
		
		//清除搜索框事件
		clearView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, which hides the clear icon as
				// well.
				inputSearch.setText(null);
				clearView.setVisibility(View.GONE);
				
			}
		});
		
		//搜索框设定文本改变监听器
		inputSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible exactly when the box holds at least one character.
				if (s.length()>0) {
					clearView.setVisibility(View.VISIBLE);
					
				}else {
					clearView.setVisibility(View.GONE);
				}
			}
		});
		
		//搜索框设定焦点改变监听器
		inputSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focused, the search layout stretches to fill its parent with a 10 px left
				// margin; when focus is lost it shrinks back to wrap its content, centred, and the
				// typed text is discarded.
				if (hasFocus) {
					LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.setMargins(10, 0, 0, 0);
					searchlayout.setLayoutParams(lp);
				}else {
					LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					searchlayout.setLayoutParams(lp);
					inputSearch.setText(null);
					clearView.setVisibility(View.GONE);
				}
			}
		});
		
		//搜索按钮事件
		search.setOnClickListener(new OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, so input made only of spaces counts as empty. A plain
				// keyword search sends stype -1 and cid -1, unlike tag searches, which send stype
				// 2 for age tags or 3 for wit tags along with the tag's oid.
				String keyword=inputSearch.getText().toString().trim();
				if (keyword.equals("")) {
					showToast("请输入搜索关键字");
				}else {
					Intent intent = new Intent( getActivity(), SearchActivity.class);
				    intent.putExtra("keyword", keyword);
					intent.putExtra("stype", -1);
					intent.putExtra("cid", -1);
					startActivity(intent);
				}
			}
		});
		
		categoryScrollBarGridView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);  //跳转到分类界面
				// The whole CategoryEntity at this position is passed along with its name, and
				// currentItem is set to 0.
				intent.putExtra("title", categroyList.get(position).getName());
				intent.putExtra("currentItem", 0);
				intent.putExtra("entity", categroyList.get(position));
				startActivity(intent);
			}
		});

		recommandScrollBarGridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// The product id comes from the oid of the hot-list row at the clicked position;
				// the newest grid does the same with its own list.
				intent.putExtra("pid",hotEntityList.get(position).getOid());
				startActivity(intent);
				
			}
		});

		newestScrollBarGridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("pid", newEntityList.get(position).getOid());
				startActivity(intent);
			}
		});

		witScrollBarGridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("stype", 3);
                // Wit tags search with stype 3, the tag's oid as cid, and an empty keyword.
                intent.putExtra("cid", witEntityList.get(position).getOid());
                intent.putExtra("name", witEntityList.get(position).getName());
                intent.putExtra("keyword", "");
                startActivity(intent);
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The advert pager is resumed and paused together with the fragment.
		mainfragmentadslayout.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mainfragmentadslayout.onPause();
	}

	/**
	 * 获得wit标签列表内容
	 */
	private void getWitList() {
		new XTaskHelper(){

			@Override
			public void onSuccess() {
				super.onSuccess();
				// The checks run in this order: an HTTP failure toasts getHttpMsg, a business
				// failure toasts getMsg, and a null or empty list changes nothing. Rows are
				// appended with addAll, so existing rows are kept and new ones follow them.
				if (witEntity.getHttpSuccess()) {
					if (witEntity.getSuccess()) {
						if (witEntity.getListDatas()!=null&&witEntity.getListDatas().size()>0) {
							witEntityList.addAll(witEntity.getListDatas());
							witAdapter.notifyDataSetChanged();
						}
					}else {
						showToast(witEntity.getMsg());
					}
				}else {
					showToast(witEntity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				witEntity=homeDao.getWitListdata();
			}
			
		};
		
	}


	/**
	 * 获取command列表内容
	 */
	private void getCommandList() {
		new XTaskHelper(){

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (commandEntity.getHttpSuccess()) {
					if (commandEntity.getSuccess()) {
						// Each grid is filled from its own list when that list has rows.
						if (commandEntity.getHotList()!=null&&commandEntity.getHotList().size()>0) {
							// Hot rows feed the recommended grid and new rows feed the newest
							// grid; either list may be missing without affecting the other.
							hotEntityList.addAll(commandEntity.getHotList());
							hotAdapter.notifyDataSetChanged();
						}
						if (commandEntity.getNewList()!=null&&commandEntity.getNewList().size()>0) {
							newEntityList.addAll(commandEntity.getNewList());
							newAdapter.notifyDataSetChanged();
						}
					}else {
						showToast(commandEntity.getMsg());
					}
				}else {
					showToast(commandEntity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				commandEntity=homeDao.getCommandEntityList();
			}
			
		};
		
	}

	/**
	 * 获得年龄列表内容
	 */
	private void getAgeList() {
		new XTaskHelper(){

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (ageTagEntity.getHttpSuccess()) {
					if (ageTagEntity.getSuccess()) {
						if (ageTagEntity.getListDatas()!=null&&ageTagEntity.getListDatas().size()>0) {
							ageTagEntitiyList.addAll(ageTagEntity.getListDatas());
							// The age views are built only once rows have arrived, from the whole
							// accumulated list.
							setDataForAgeList();
						}
					}else {
						showToast(ageTagEntity.getMsg());
					}
				}else {
					showToast(ageTagEntity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				ageTagEntity=homeDao.getAgeTagEntityList();
			}
			
		};
	}

	// 填充年龄内容
	// 布局 设置
	protected void setDataForAgeList() {
		// Icons are picked by each entry's ageId rather than by loop position, for example ageId 3
		// selects "a_3.png"; only the first ten entries are given a picture, and later ones get an
		// empty ImageView.
		String[] ageicons=
			{"a_1.png","a_2.png","a_3.png","a_4.png","a_5.png","a_6.png","a_7.png","a_8.png","a_9.png","a_10.png"};
		// Each age cell is two ninths of the screen width, for example 1080 px gives 240 px, and
		// its icon is 30 dp tall.
		int width = XSize.screenWidth(mContext) * 2 / 9;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, XSize.dp2Px(mContext, 30));
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, XSize.dp2Px(mContext, 5), 0, 0);

		for (int i = 0; i < ageTagEntitiyList.size(); i++)
		{
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(layoutParams);
			layout.setBackgroundResource(R.drawable.main_layout_bg);
			layout.setPadding(0, XSize.dp2Px(mContext, 10), 0, XSize.dp2Px(mContext, 10));
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView image = new ImageView(mContext);
			if (i<ageicons.length)
			{
				image.setImageBitmap(MainFragment.getImageFromAssetsFile(mContext, ageicons[ageTagEntitiyList.get(i).getAgeId()-1]));
			}
			layout.addView(image, imageParams);
			TextView text = new TextView(mContext);
			text.setText(ageTagEntitiyList.get(i).getName());
			text.setTextColor(getResources().getColor(R.color.main_tab_text_color));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			layout.addView(text, textParams);

			View line = new View(mContext);
			// A 0.5 dp wide divider follows every cell, including the last one.
			line.setLayoutParams(new ViewGroup.LayoutParams(XSize.dp2Px(mContext, 0.5f),LayoutParams.FILL_PARENT));

			mainAgeLayout.addView(layout);
			mainAgeLayout.addView(line);

			// The index is copied to a final variable so the click listener can read the entry at
			// that position; age tags search with stype 2.
			final int postion = i;
			layout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent( getActivity(), SearchActivity.class);
				    intent.putExtra("stype", 2);
					intent.putExtra("cid", ageTagEntitiyList.get(postion).getOid());
					intent.putExtra("name", ageTagEntitiyList.get(postion).getName());
					intent.putExtra("keyword", "");
					startActivity(intent);
				}
			});
		}
	}

	// 获取分类列表
	private void getcategroyListData() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (cateEntity.getHttpSuccess()) {
					if (cateEntity.getSuccess()) {
						if (cateEntity.getListDatas() != null && cateEntity.getListDatas().size() > 0) {
							categroyList.addAll(cateEntity.getListDatas());
							categroyAdapter.notifyDataSetChanged();
						} 
					} else {
						showToast(cateEntity.getMsg());
					}
				} else {
					showToast(cateEntity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				cateEntity = systemDao.getAllCategory(1);
			}

		};
	}
    

	
	/*
	 * 获取广告
	 */
	public void getAdvers() {
		new XTaskHelper(){

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (advertEntity.getHttpSuccess()) {
					if (advertEntity.getSuccess()) {
						// The wait view is hidden on business success even when no adverts come
						// back.
						waitView.setVisibility(View.GONE);
						if (advertEntity.getListDatas()!=null&&advertEntity.getListDatas().size()>0) {
							AdvertEntity  model;
							List<String> list=new ArrayList<String>();
							// Picture URLs are collected in list order, which keeps pager pages
							// aligned with the indexes the click handler reads.
							for (int i = 0; i < advertEntity.getListDatas().size(); i++){
								model = (AdvertEntity)advertEntity.getListDatas().get(i);
								list.add(model.getPicurl(true)); 								
							}  
							int width=XSize.screenWidth(getActivity());
							// The height is derived from the 360 by 144 proportions and the screen
							// width, with default144 as the placeholder image.
							final int height=XSize.calcZoomHeight(360, 144, width);
							mainfragmentadslayout.initView(list, R.drawable.default144, width, height, 6);
							
						}
					}else {
						showToast(advertEntity.getMsg());
					}
				}else {
					showToast(advertEntity.getHttpMsg());
				}
				// This runs whatever the outcome, closing the loading view opened in initData.
				hideLoadingView();
			}

			@Override
			public void doThread() {
				super.doThread();
				advertEntity=homeDao.getAdver();
			}
			
		};
	}
	
	/**
	 * 根据名称读取 读取assets文件夹下的图片
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName)
	{
		// Returns null if the asset cannot be opened; BitmapFactory.decodeStream also returns null
		// for data it cannot decode, and callers pass the result straight to setImageBitmap.
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;

	}
	
	
	 
}
