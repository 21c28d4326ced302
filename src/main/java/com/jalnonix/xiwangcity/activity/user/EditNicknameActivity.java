/*
 * Lets the logged-in user change their nickname: the current nickname is prefilled into the text
 * field, the save button checks the trimmed input, and doSaveChange sends a UserEntity built from
 * the cached user plus the new nickname through UserDao.doChangeUserInfo. The task's doThread
 * stores the response in the entity field and onSuccess reads it back. On failure it shows a
 * toast; on success it returns result code 77 and closes. The onCreate calls must keep their
 * order, because initObject writes into the EditText that initElements looks up.
 */
package com.jalnonix.xiwangcity.activity.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.app.util.ustatus.XIUHelper;
import com.jalnonix.app.util.ustatus.XIUser;
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class EditNicknameActivity extends AutoLayoutActivity {
	private Button backbtn, savebtn;
	private UserEntity entity;
	private XIUser user;
	private EditText editText;
	private UserDao userDao;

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
		setContentView(R.layout.change_nickname_layout);
		// On KitKat and later the status bar is made translucent; below KitKat the chnick_gone
		// view is hidden instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.chnick_gone).setVisibility(View.GONE);
		}
		// From Lollipop on, the translucent flags just added are cleared again, and the layout is
		// drawn behind transparent status and navigation bars through system UI flags.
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
		backbtn = (Button) findViewById(R.id.change_layout_back_btn);
		savebtn = (Button) findViewById(R.id.save_layout_back_btn);
		editText = (EditText) findViewById(R.id.nickname_edittext);
	}

	protected void initObject() {
		// The cached logged-in user supplies the prefilled nickname, the value the save handler
		// compares against, and the fields copied into the request.
		user = XIUHelper.getInstance().isLoginedWithInfo();
		editText.setText(user.getNickName());
		userDao = new UserDao(getApplicationContext());
	}

	protected void initInterFace() {

	}

	protected void initData() {

	}

	protected void initEvent() {
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		savebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed input equal to the current nickname is rejected before any other check,
				// so typing " Tom " when the nickname is "Tom" shows the unchanged toast and sends
				// no request.
				if (user.getNickName().equals(editText.getText().toString().trim())) {
					showToast("昵称尚未修改");
				} else {
					if (editText.getText().toString().trim() == null || editText.getText().toString().trim().equals("")) {
						showToast("请输入昵称");
					} else {
						doSaveChange(editText.getText().toString().trim());
					}
				}
			}
		});

	}

	protected void doSaveChange(final String nickName) {
		@SuppressWarnings("unused")
		XTaskHelper helper = new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();

				// getHttpSuccess is checked before getSuccess: a transport failure shows
				// getHttpMsg, and a rejection in the response shows getMsg.
				if (entity.getHttpSuccess()) {
					if (entity.getSuccess()) {
						showToast("昵称修改成功");
						// Result code 77 is what EditUserDataActivity checks under request code 7
						// before reloading the user and its nickname text.
						EditNicknameActivity.this.setResult(77);
						EditNicknameActivity.this.finish();
					} else {
						showToast(entity.getMsg());
					}
				} else {
					showToast(entity.getHttpMsg());
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// Icon, uid and username are copied from the cached user, so the request carries
				// the existing values for every field except the nickname.
				UserEntity userEntity = new UserEntity();
				userEntity.setIcon(user.getIcon());
				userEntity.setNickname(nickName);
				userEntity.setUid(user.getUserID());
				userEntity.setUsername(user.getUserName());
				entity = userDao.doChangeUserInfo(userEntity);
			}
		};
	}
}
