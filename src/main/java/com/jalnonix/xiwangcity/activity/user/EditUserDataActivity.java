/*
 * Shows the logged-in user's avatar and nickname and lets both be changed. Tapping the nickname
 * row opens EditNicknameActivity with request code 7. Tapping the avatar row opens a popup whose
 * buttons call back into this class's onClick to start the camera or the gallery. Both paths end
 * in a 300x300 square crop, and the returned bitmap is shown, uploaded to UpYun under a generated
 * .jpg name, then saved as the user's icon through UserDao.doChangeUserInfo. A successful change
 * sets isNeedRefush, so leaving by the back button or back key returns result code 66.
 */
package com.jalnonix.xiwangcity.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.util.XStream;
import com.jalnonix.util.XString;
import com.jalnonix.util.XUpYun;
import com.jalnonix.view.XCircleImg;
import com.jalnonix.view.XSelectPicPopupWindow;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.Date;

public class EditUserDataActivity extends AutoLayoutActivity implements OnClickListener {
	private RelativeLayout iconlayout, nicknamelayout;
	private XCircleImg icon;
	private TextView nickname;
	private Button backBtn;
	private XIUser user;
	private DisplayImageOptions options;
	private XUpYun upYun;
	private XSelectPicPopupWindow popupWindow;
	private LinearLayout lv_root_layout;
	/**
	 * These codes must differ from 7, which onActivityResult uses for the nickname screen.
	 */
	private final int REQUESTCODE_PICK = 0; // 相册选图标记
	private final int REQUESTCODE_TAKE = 1; // 相机拍照标记
	private final int REQUESTCODE_CUTTING = 2; // 图片裁切标记
	/**
	 * Each camera capture prefixes the current epoch milliseconds to this field's current value,
	 * and onActivityResult reads the field back to find the captured file.
	 */
	public String IMAGE_FILE_NAME = "personicon.jpg";// 照片的名称
	private UserEntity postUser, userEntity;
	private UserDao userDao;
	private boolean isUpdateUInfo = false;
	/**
	 * Set after a nickname or avatar change succeeds; it decides whether leaving reports result
	 * code 66.
	 */
	private boolean isNeedRefush = false;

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
		setContentView(R.layout.edit_userdata_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.userdate_gone).setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    Window window = this.getWindow();
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(Color.TRANSPARENT);
		    window.setNavigationBarColor(Color.TRANSPARENT);
		}

	}

	protected void initElements() {
		icon = (XCircleImg) findViewById(R.id.edit_userdata_icon);
		nickname = (TextView) findViewById(R.id.edit_nickname_text);
		backBtn = (Button) findViewById(R.id.edituser_layout_back_btn);
		iconlayout = (RelativeLayout) findViewById(R.id.edituser_icon_relativelayout);
		nicknamelayout = (RelativeLayout) findViewById(R.id.edituser_nickname_relativelayout);
		lv_root_layout = (LinearLayout) findViewById(R.id.lv_root_layout);
	}

	protected void initObject() {
		user = XIUHelper.getInstance().isLoginedWithInfo();
		popupWindow = new XSelectPicPopupWindow(this, this);
		// Avatars decode as RGB_565, are cached in memory and on disk, fade in over 300 ms, and
		// show default_user_icon while loading or on failure.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_user_icon).showImageOnFail(R.drawable.default_user_icon).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300)).build();
		upYun = new XUpYun("YOUR_UPYUN_BUCKET", "YOUR_UPYUN_OPERATOR", "YOUR_UPYUN_PASSWORD");
		postUser = new UserEntity();
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {

	}

	protected void initData() {
		nickname.setText(user.getNickName());
		// The URL is PORTRAIT_HOST + icon name + "_100"; for example, an icon "a.jpg" loads
		// PORTRAIT_HOST + "a.jpg_100".
		ImageLoader.getInstance().displayImage(com.jalnonix.app.base.XWCApplication.PORTRAIT_HOST + user.getIcon() + "_100", icon, options);
	}

	protected void initEvent() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNeedRefush) {
					EditUserDataActivity.this.setResult(66);
					finish();
				} else {
					finish();
				}
			}
		});
		iconlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup was built with this activity as its click listener, so its buttons
				// arrive in onClick below.
				popupWindow.showAtLocation(lv_root_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		nicknamelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserDataActivity.this,EditNicknameActivity.class);
				startActivityForResult(intent, 7);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the switch, so every click that reaches here closes it,
		// whichever view was tapped.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.takePhotoBtn:
			Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			IMAGE_FILE_NAME = (new Date()).getTime() + IMAGE_FILE_NAME;
			// The camera writes to this file in the external storage root through EXTRA_OUTPUT;
			// the REQUESTCODE_TAKE branch rebuilds the same path from IMAGE_FILE_NAME.
			intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			startActivityForResult(intentTake, REQUESTCODE_TAKE);
			break;
		case R.id.pickPhotoBtn:
			Intent intentPick = new Intent(Intent.ACTION_PICK, null);
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentPick, REQUESTCODE_PICK);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked for the pick, take and crop cases; each one instead checks
		// that its data or file is present.
		switch (requestCode) {
		case REQUESTCODE_PICK:
			if (data != null && data.getData() != null) {
				try {
					startPhotoZoom(data.getData());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUESTCODE_TAKE:
			File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
			if (temp.exists()) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case REQUESTCODE_CUTTING:
			// The code continues only when the extras bundle has exactly two entries; setPicToView
			// then reads the bitmap stored under "data".
			if (data != null && data.getExtras() != null && data.getExtras().size() == 2) {
				setPicToView(data);
			}
			break;
		case 7:
			// The nickname is re-read from XIUHelper because the nickname screen's result carries
			// no intent data.
			if (resultCode == 77) {
				user = XIUHelper.getInstance().isLoginedWithInfo();
				nickname.setText(user.getNickName());
				isNeedRefush = true;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The crop asks for a 1:1 aspect scaled to 300x300 with return-data true, so the cropped
	 * bitmap comes back in the result extras rather than as a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(null, photo);
			// The preview is set before the upload starts, so it stays on screen even if the
			// upload or the save fails later.
			icon.setImageDrawable(drawable);
			uploadPicToYPY(XStream.bitMap2Bytes(photo));
		}
	}

	private void uploadPicToYPY(final byte[] bitArray) {
		// One generated name serves as both the UpYun path ("/" + name) and the icon value sent in
		// postUser.
		final String iconFileName = XString.buildFileName(".jpg", true);
		@SuppressWarnings("unused")
		XTaskHelper helper = new XTaskHelper() {
			private boolean uploaded;

			@Override
			public void onSuccess() {
				super.onSuccess();
				// A failed upload returns here, so modifyInfo runs only after writeFile reported
				// success.
				if (!uploaded) {
					showToast("头像上传失败");
					return;
				}
				isUpdateUInfo = true;
				// postUser keeps uid, username and nickname from the cached user and replaces only
				// the icon with the uploaded name.
				postUser.setUid(user.getUserID());
				postUser.setUsername(user.getUserName());
				postUser.setNickname(user.getNickName());
				postUser.setIcon(iconFileName);
				modifyInfo();
			}

			@Override
			public void doThread() {
				super.doThread();
				uploaded = upYun.writeFile("/" + iconFileName, bitArray, true);
			}
		};
	}

	protected void modifyInfo() {
		@SuppressWarnings("unused")
		XTaskHelper helper = new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// The check has the same two levels as the nickname save, and only full success
				// sets isNeedRefush.
				if (userEntity.getHttpSuccess()) {
					if (userEntity.getSuccess()) {
						showToast("头像修改成功");
						isNeedRefush = true;
					} else {
						showToast(userEntity.getMsg());
					}
				} else {
					showToast(userEntity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				userEntity = userDao.doChangeUserInfo(postUser);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button, and returning true consumes the event so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isNeedRefush) {
				EditUserDataActivity.this.setResult(66);
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void LoadUserInfo() {
		// The URL uses the same "_100" scheme as initData but takes the icon from userEntity,
		// which holds a value only after modifyInfo's doThread has run.
		ImageLoader.getInstance().displayImage(com.jalnonix.app.base.XWCApplication.PORTRAIT_HOST + userEntity.getIcon() + "_100", icon, options);
	}
}
