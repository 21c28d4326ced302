/*
 * Builds a category screen. When the network is up, it fetches all categories through SystemDao
 * inside an XTaskHelper task and copies them into the shared list. It then builds one block per
 * category by hand in content_layout: a header row with an icon from the assets and the category
 * name, a 1dp divider, and a grid of tag buttons spread over four equal columns. Tapping a tag
 * opens CategoryDetailActivity. mContext, systemDao and list are created in initObject and must
 * exist before initData starts the fetch, and the entity field carries the result from doThread to
 * onSuccess.
 */
package com.jalnonix.xiwangcity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnonix.app.basic.XBaseFragment;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.product.CategoryDetailActivity;
import com.jalnonix.xiwangcity.dao.SystemDao;
import com.jalnonix.xiwangcity.entity.CategoryEntity;
import com.jalnonix.xiwangcity.entity.WitTagEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//分类fragment
public class CategoryFragment extends XBaseFragment {

	/**
	 * Shown in initInterFace and hidden only when a non-empty category list arrives, so it stays
	 * visible after a failure or an empty result.
	 */
	private View waitView;
	private LinearLayout content_layout;
	private Context mContext;
	/**
	 * Collects the fetched categories. setData walks the whole list and appends to content_layout,
	 * so loading a second time adds the rows again instead of replacing them.
	 */
	private List<CategoryEntity> list;
	private SystemDao systemDao;
	/**
	 * Written by the DAO call in doThread and read in onSuccess.
	 */
	private CategoryEntity entity;

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.category_fragment_layout, container, false);

		// Below API 19 (KitKat) the cate_gong view is set to GONE, so it takes no space in the
		// layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getView(R.id.cate_gong).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initElements() {
		waitView = getView(R.id.main_fragment_wait_view);
		content_layout = (LinearLayout) getView(R.id.category_fragment_content_layout);

	}

	@Override
	protected void initObject() {
		mContext = getActivity();
		systemDao = new SystemDao(mContext);
		list = new ArrayList<CategoryEntity>();
	}

	@Override
	protected void initInterFace() {
		waitView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// With no connection no task starts: the loading view is hidden and a no-network toast is
		// shown, and waitView stays as initInterFace left it.
		if (XNetWork.IsNetWorkConnected(getActivity().getApplicationContext())) {
			showLoadingView();

			getAllCategory();
		} else {
			hideLoadingView();

			showToast(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	protected void initEvent() {
	}

	private void getAllCategory() {
		new XTaskHelper() {
			@Override
			public void doThread() {
				super.doThread();
				entity = systemDao.getAllCategory(2);
			}

			@Override
			public void onSuccess() {
				super.onSuccess();
				// entity.getHttpSuccess() 访问是否成功
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						if (entity.getListDatas() != null) {
							if (entity.getListDatas().size() > 0) {
								// The data is copied into list before setData runs, because
								// setData reads only list and never entity.
								list.addAll(entity.getListDatas());
								waitView.setVisibility(View.GONE);
								setData();
							}
						}
					} else {
						showToast(entity.getMsg());
						System.out.println(entity.getMsg());
					}
				} else {
					showToast(entity.getHttpMsg());
				}

				hideLoadingView();
			}
		};
	}

	/**
	 * For each category, appends three views in this order to content_layout: the header row, the
	 * divider and the tag grid.
	 */
	protected void setData() {
		for (int i = 0; i < list.size(); i++) {
			LinearLayout categoryLayout = new LinearLayout(mContext);
			categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
			categoryLayout.setGravity(Gravity.CENTER_VERTICAL);
			categoryLayout.setPadding(XSize.dp2Px(mContext, 12f), XSize.dp2Px(mContext, 18f), 0,
					XSize.dp2Px(mContext, 12f));
			{

				LayoutParams cateIconlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				ImageView cateIcon = new ImageView(mContext);
				// The icon name is used as an asset path. A missing or undecodable file gives a
				// null bitmap, and the icon shows no image.
				cateIcon.setImageBitmap(getImageFromAssetsFile(mContext, list.get(i).getIcon()));
				categoryLayout.addView(cateIcon, cateIconlp);

				TextView cateName = new TextView(mContext);
				cateName.setText(list.get(i).getName());
				cateName.setGravity(Gravity.CENTER_VERTICAL);
				cateName.setTextAppearance(mContext, R.style.TextView_SubTitle);
				LayoutParams cateNamelp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				cateNamelp.setMargins(XSize.dp2Px(mContext, 6f), 0, 0, 0);
				categoryLayout.addView(cateName, cateNamelp);

			}
			LayoutParams cateParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			content_layout.addView(categoryLayout, cateParams);

			View line = new View(mContext);
			line.setBackgroundResource(R.color.line_bg_color);
			LayoutParams linelp = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(mContext, 1f));
			content_layout.addView(line, linelp);

			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(cateParams);
			layout.setPadding(XSize.dp2Px(mContext, 6f), 0, XSize.dp2Px(mContext, 6f), 0);

			LinearLayout layout1 = new LinearLayout(mContext);
			LinearLayout layout2 = new LinearLayout(mContext);
			LinearLayout layout3 = new LinearLayout(mContext);
			LinearLayout layout4 = new LinearLayout(mContext);
			layout1.setOrientation(LinearLayout.VERTICAL);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout3.setOrientation(LinearLayout.VERTICAL);
			layout4.setOrientation(LinearLayout.VERTICAL);

			// Width 0 with weight 1 makes the four columns share the row width equally. One params
			// object is reused for all four columns.
			LinearLayout.LayoutParams childenParams = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f);
			layout1.setLayoutParams(childenParams);
			layout2.setLayoutParams(childenParams);
			layout3.setLayoutParams(childenParams);
			layout4.setLayoutParams(childenParams);

			layout1.setPadding(XSize.dp2Px(mContext, 6f), 0, XSize.dp2Px(mContext, 6f), 0);
			layout2.setPadding(XSize.dp2Px(mContext, 6f), 0, XSize.dp2Px(mContext, 6f), 0);
			layout3.setPadding(XSize.dp2Px(mContext, 6f), 0, XSize.dp2Px(mContext, 6f), 0);
			layout4.setPadding(XSize.dp2Px(mContext, 6f), 0, XSize.dp2Px(mContext, 6f), 0);

			LayoutParams childlp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			childlp.setMargins(0, XSize.dp2Px(mContext, 12f), 0, 0);
			// Each entry of getChildren is cast to WitTagEntity, so every child must be one.
			for (int j = 0; j < list.get(i).getChildren().size(); j++) {

				TextView child = new TextView(mContext);
				child.setText(((WitTagEntity) list.get(i).getChildren().get(j)).getName());
				child.setGravity(Gravity.CENTER);
				// Names longer than four characters drop to 12sp. For example, a five-character
				// name gets 12sp and a four-character name gets 14sp.
				if (((WitTagEntity) list.get(i).getChildren().get(j)).getName().length() > 4)
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				else
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				// This vertical padding is in raw pixels, not converted from dp like the other
				// sizes.
				child.setPadding(0, 10, 0, 10);
				child.setTextColor(getResources().getColor(R.color.text_content_gray_color));
				child.setBackgroundResource(R.drawable.category_text_bg_color);
				child.setClickable(true);
				// Final copies let each listener capture this iteration's values: the tag index j,
				// the category name and the category entity.
				final int currentItem = j;
				final String title = list.get(i).getName();
				final CategoryEntity en = list.get(i);
				child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CategoryDetailActivity.class);
						intent.putExtra("currentItem", currentItem);
						intent.putExtra("title", title);
						intent.putExtra("entity", en);
						mContext.startActivity(intent);
					}
				});

				// Tags are dealt round-robin, so the grid fills row by row. With 10 tags, column 1
				// gets 0, 4, 8; column 2 gets 1, 5, 9; column 3 gets 2, 6; and column 4 gets 3, 7.
				switch (j % 4) {
					case 0:
						layout1.addView(child, childlp);
						break;
					case 1:
						layout2.addView(child, childlp);
						break;
					case 2:
						layout3.addView(child, childlp);
						break;
					case 3:
						layout4.addView(child, childlp);
						break;

					default:
						break;
				}
			}
			layout.addView(layout1);
			layout.addView(layout2);
			layout.addView(layout3);
			layout.addView(layout4);
			content_layout.addView(layout);
		}

	}

	/**
	 * Opens the named asset and decodes it. Returns null if the asset can't be opened (the
	 * IOException is only printed) or if its data isn't a decodable image.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}
}
