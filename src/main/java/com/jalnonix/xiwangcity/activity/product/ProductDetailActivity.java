/*
 * Shows one product, chosen by the long extra "pid", loaded by ProductDao calls in background
 * XTaskHelper tasks: getDetail fills entity and the section rows, and getRecommand fills the
 * recommendation list. Liking, favouriting and downloading need a login: checkLogin opens
 * LoginActivity, and onActivityResult reloads the detail when it returns 22. Each server action
 * changes the local entity only after succeeded() accepts the response. Downloads are passed to
 * DownloadService as FileInfo objects whose start state startDownload chooses.
 */
package com.jalnonix.xiwangcity.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.data.entity.XIBase;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.activity.user.LoginActivity;
import com.jalnonix.xiwangcity.dao.ProductDao;
import com.jalnonix.xiwangcity.download.entities.FileInfo;
import com.jalnonix.xiwangcity.download.service.DownloadManage;
import com.jalnonix.xiwangcity.download.service.DownloadService;
import com.jalnonix.xiwangcity.entity.CategoryDetailEntity;
import com.jalnonix.xiwangcity.entity.ProductEntity;
import com.jalnonix.xiwangcity.entity.SectionEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 作品详情(extra "pid")：信息、章节、推荐，点赞、收藏、播放，下载章节或全部下载
 */
public class ProductDetailActivity extends AutoLayoutActivity {
	private Button back, favBtn, downAll, playBtn;
	private TextView title, contentTitle, format, category, playCount, downCount, zanText, desc;
	private ImageView image, dianzan;
	private LinearLayout sectionLayout, recommandLayout;
	private LayoutInflater inflater;
	private ProductDao productDao;
	private DisplayImageOptions options;
	/**
	 * -1 when the intent has no "pid" extra.
	 */
	private long pid;
	private ProductEntity entity;
	private CategoryDetailEntity recommand;
	/**
	 * setData never sets this from the server data, so it starts false each time the screen opens
	 * and flips only after a successful like request.
	 */
	private boolean isLike = false;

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
		setContentView(R.layout.product_detail_layout);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.product_gone).setVisibility(View.GONE);
		}
		setTranslucentBar();
	}

	protected void initElements() {
		back = (Button) findViewById(R.id.product_detail_back_btn);
		title = (TextView) findViewById(R.id.product_detail_title);
		favBtn = (Button) findViewById(R.id.product_detail_fav_btn);
		image = (ImageView) findViewById(R.id.product_detail_image);
		playBtn = (Button) findViewById(R.id.product_detail_play_btn);
		contentTitle = (TextView) findViewById(R.id.product_detail_content_title);
		playCount = (TextView) findViewById(R.id.product_buy_text);
		format = (TextView) findViewById(R.id.product_detail_format);
		category = (TextView) findViewById(R.id.product_detail_category);
		dianzan = (ImageView) findViewById(R.id.product_detail_dianzan);
		zanText = (TextView) findViewById(R.id.product_zan_text);
		desc = (TextView) findViewById(R.id.product_detail_desc);
		downCount = (TextView) findViewById(R.id.product_detail_downcount);
		downAll = (Button) findViewById(R.id.product_detail_downall);
		sectionLayout = (LinearLayout) findViewById(R.id.product_detail_wit_list_layout);
		recommandLayout = (LinearLayout) findViewById(R.id.product_detail_recommand_list_layout);
	}

	protected void initObject() {
		inflater = LayoutInflater.from(this);
		productDao = new ProductDao(getApplicationContext());
		// 调用方传入long或Long，getLongExtra都能读出
		pid = getIntent().getLongExtra("pid", -1);
		// These options are shared by the header image and each recommendation thumbnail.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default100)
				.showImageOnFail(R.drawable.default100).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	protected void initInterFace() {
	}

	protected void initData() {
		// Only getDetail's onSuccess hides the loading view; getRecommand runs alongside it and
		// does not touch the view.
		showLoadingView();
		getDetail();
		getRecommand();
	}

	protected void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// entity stays null until the detail has loaded, so these buttons do nothing
				// before then.
				if (entity != null && checkLogin()) {
					doDianzan();
				}
			}
		});

		favBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity != null && checkLogin()) {
					doFav();
				}
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playing does not check login; uid() is sent as it is.
				if (entity != null) {
					doPlay();
				}
			}
		});

		downAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity != null && checkLogin()) {
					doDownload(null);
				}
			}
		});
	}

	/**
	 * 未登录时跳转登录界面(登录成功返回22)
	 */
	private boolean checkLogin() {
		if (XIUHelper.getInstance().isLoginedWithInfo().getIsLogined()) {
			return true;
		}
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("flag", "productdetail");
		// Request code 2 is the one onActivityResult matches to reload after login.
		startActivityForResult(intent, 2);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录后重新获取(收藏状态随用户而定)
		if (requestCode == 2 && resultCode == 22) {
			// The list of sections is rebuilt as well, because setData clears it first.
			showLoadingView();
			getDetail();
		}
	}

	private Long uid() {
		return XIUHelper.getInstance().isLoginedWithInfo().getUserID();
	}

	private void getDetail() {
		new XTaskHelper() {
			private ProductEntity detail;

			@Override
			public void onSuccess() {
				super.onSuccess();
				hideLoadingView();
				// entity is replaced only on success, so a failed reload keeps the shown data and
				// displays the error.
				if (succeeded(detail)) {
					entity = detail;
					setData();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				detail = productDao.getProductDetail(pid, uid());
			}
		};
	}

	private void getRecommand() {
		new XTaskHelper() {

			@Override
			public void onSuccess() {
				super.onSuccess();
				// This check shows no toast, so a failed recommendation request leaves the list
				// empty without any message.
				if (recommand.getHttpSuccess() && recommand.getSuccess()) {
					setRecommand();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				recommand = productDao.getRecommandList(pid);
			}
		};
	}

	private void setData() {
		title.setText(entity.getName());
		contentTitle.setText(entity.getName());
		ImageLoader.getInstance().displayImage(XWCApplication.FILE_HOST + entity.getIcon(), image, options);
		// Format 2 means video and any other value audio; doPlay uses the same test to choose the
		// player.
		format.setText("格式：" + (entity.getFormat() == 2 ? "视频" : "音频"));
		category.setText("分类：" + entity.getFirstCategory().getName() + " " + entity.getSecondCategory().getName());
		playCount.setText("播放：" + entity.getPlayNum() + "次");
		downCount.setText("下载：" + entity.getDownCount() + "次");
		desc.setText(entity.getDesc());
		setZan();
		favBtn.setText(entity.getIsfav() == 1 ? "已收藏" : "收藏");

		// Clearing first stops a reload after login from adding a second copy of every section
		// row.
		sectionLayout.removeAllViews();
		for (final SectionEntity section : entity.getChildren()) {
			View item = inflater.inflate(R.layout.product_down_list_item, sectionLayout, false);
			((TextView) item.findViewById(R.id.down_item_name)).setText(section.getName());
			((TextView) item.findViewById(R.id.down_item_price)).setText(section.getPrice() + "金币");
			// Only the download icon of a row reacts; each listener holds its own section for
			// doDownload.
			item.findViewById(R.id.down_item_icon).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						doDownload(section);
					}
				}
			});
			sectionLayout.addView(item);
		}
	}

	/**
	 * 请求是否成功；失败时提示服务器或网络的错误信息
	 */
	private boolean succeeded(XIBase result) {
		// Transport failure is checked before a server rejection, so network errors show httpMsg
		// and rejected requests show msg.
		if (!result.getHttpSuccess()) {
			showToast(result.getHttpMsg());
			return false;
		}
		if (!result.getSuccess()) {
			showToast(result.getMsg());
			return false;
		}
		return true;
	}

	private void setZan() {
		// Appending "" turns the count into text; passing an int to setText would look it up as a
		// string resource id.
		zanText.setText(entity.getLike_num() + "");
		dianzan.setImageResource(isLike ? R.drawable.dianzan_ok : R.drawable.dianzan_no);
	}

	private void setRecommand() {
		recommandLayout.removeAllViews();
		for (final CategoryDetailEntity item : recommand.getListDatas()) {
			View v = inflater.inflate(R.layout.product_remmond_list_item_layout, recommandLayout, false);
			ImageLoader.getInstance().displayImage(XWCApplication.FILE_HOST + item.getIcon(),
					(ImageView) v.findViewById(R.id.product_list_item_img), options);
			((TextView) v.findViewById(R.id.product_list_item_title)).setText(item.getName());
			((TextView) v.findViewById(R.id.product_list_item_category)).setText(item.getCname() + " " + item.getScname());
			((TextView) v.findViewById(R.id.product_list_item_downcount)).setText(item.getDown_count() + "次下载");
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
					// Opens another instance of this screen for the recommended product, which
					// then loads its own detail and recommendations.
					intent.putExtra("pid", item.getPid());
					startActivity(intent);
				}
			});
			recommandLayout.addView(v);
		}
	}

	/**
	 * 点赞/取消点赞
	 */
	private void doDianzan() {
		new XTaskHelper() {
			private ProductEntity result;

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (succeeded(result)) {
					// Example: with 10 likes and isLike false, a successful request sets isLike
					// true and the count to 11.
					isLike = !isLike;
					entity.setLike_num(entity.getLike_num() + (isLike ? 1 : -1));
					setZan();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// Sends 1 to like when not yet liked and 0 to unlike, based on the state before
				// onSuccess flips it.
				result = productDao.setDianzan(pid, uid(), isLike ? 0 : 1);
			}
		};
	}

	/**
	 * 收藏/取消收藏
	 */
	private void doFav() {
		new XTaskHelper() {
			private ProductEntity result;

			@Override
			public void onSuccess() {
				super.onSuccess();
				if (succeeded(result)) {
					// isfav 1 means favourited; the request sent the opposite value, so the local
					// flag is flipped to match it.
					entity.setIsfav(entity.getIsfav() == 1 ? 0 : 1);
					favBtn.setText(entity.getIsfav() == 1 ? "已收藏" : "收藏");
					showToast(entity.getIsfav() == 1 ? "收藏成功" : "已取消收藏");
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				result = productDao.setFavState(pid, uid(), entity.getIsfav() == 1 ? 0 : 1);
			}
		};
	}

	/**
	 * 播放：记录播放后打开音频或视频播放界面
	 */
	private void doPlay() {
		new XTaskHelper() {
			private ProductEntity result;

			@Override
			public void onSuccess() {
				super.onSuccess();
				// The server records the play first, and the player opens only if that request
				// succeeded.
				if (succeeded(result)) {
					Intent intent;
					// The video player takes "url", while the audio player takes "path" plus the
					// icon and name for its display.
					if (entity.getFormat() == 2) {
						intent = new Intent(ProductDetailActivity.this, PlayVideoActivity.class);
						intent.putExtra("url", entity.getPlayUrl());
					} else {
						intent = new Intent(ProductDetailActivity.this, AudioPlayActivity.class);
						intent.putExtra("path", entity.getPlayUrl());
						intent.putExtra("icon", entity.getIcon());
						intent.putExtra("name", entity.getName());
					}
					startActivity(intent);
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				result = productDao.play(pid, uid());
			}
		};
	}

	/**
	 * 下载一个章节(section为null时全部下载)：服务器扣费后交给DownloadService
	 */
	private void doDownload(final SectionEntity section) {
		showLoadingView();
		new XTaskHelper() {
			private ProductEntity result;

			@Override
			public void onSuccess() {
				super.onSuccess();
				hideLoadingView();
				if (succeeded(result)) {
					// A single section was charged alone; the null case means the server charged
					// for the whole product in one request.
					if (section != null) {
						startDownload(section, false, 0);
					} else {
						// Example: with an empty download map and three sections, handed is 0, 1
						// and 2, so the first two start in state 2 and the third in state 0.
						int handed = 0;
						for (SectionEntity s : entity.getChildren()) {
							startDownload(s, true, handed++);
						}
					}
					showToast("已加入下载列表");
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				if (section != null) {
					result = productDao.downloading(pid, uid(), section.getOid());
				} else {
					// Downloading everything is a single server request, not one request per
					// section.
					result = productDao.downloadingAll(pid, uid());
				}
			}
		};
	}

	/**
	 * @param handed 本次已交给下载服务的章节数：任务在取得文件大小后才进入正在下载的队列
	 */
	private void startDownload(SectionEntity section, boolean all, int handed) {
		// 同时下载不超过两个，其余等待
		int state = DownloadManage.getInstance().getDownMap().size() + handed < 2 ? 2 : 0;
		// Example: one task already in the download map and handed 1 give a sum of 2, so this file
		// starts in state 0 and waits.
		FileInfo fileInfo = new FileInfo(section.getOid(), section.getDefaultFile(),
				entity.getName() + " " + section.getName(), entity.getFormat(), entity.getIcon(),
				entity.getFirstCategory().getName(), entity.getDownCount(), section.getPrice(), state);
		Intent intent = new Intent(this, DownloadService.class);
		intent.setAction(DownloadService.ACTION_ADD);
		intent.putExtra("fileInfo", fileInfo);
		// "all" tells the service whether this file belongs to a download-all batch.
		intent.putExtra("all", all);
		startService(intent);
	}
}
