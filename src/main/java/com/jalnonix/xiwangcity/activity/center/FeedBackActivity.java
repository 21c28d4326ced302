/*
 * Lets the user type feedback and send it through UserDao.feedBack, then closes with result code
 * 11111 when the server accepts it. The send button trims the text and refuses whitespace-only
 * input. Otherwise it shows a loading view and starts an XTaskHelper whose doThread stores the
 * reply in the entity field for onSuccess to read. A failure at the HTTP level shows the HTTP
 * message and a rejected request shows the server's message; in both cases the screen stays open
 * for another try.
 */
package com.jalnonix.xiwangcity.activity.center;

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
import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.dao.UserDao;
import com.jalnonix.xiwangcity.entity.UserEntity;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * <p>
 * Description : 意见反馈界面<br/>
 */
public class FeedBackActivity extends AutoLayoutActivity {

    private Button back, feedback;

    private EditText edit;

    private UserDao userDao;

    /**
     * Reply to the most recent send, filled in the background and read in onSuccess.
     */
    private UserEntity entity;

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
        setContentView(R.layout.feedback_layout);
        // The system-bar setup matches the other screens: a translucent status bar on KitKat, the
        // feed_gone view removed below KitKat, and transparent bars with the content laid out
        // beneath them on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.feed_gone).setVisibility(View.GONE);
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
        feedback = (Button) findViewById(R.id.feedback_btn);
        edit = (EditText) findViewById(R.id.feadback_input_text);
    }

    protected void initObject() {
        userDao = new UserDao(getApplicationContext());
    }

    protected void initInterFace() {

    }

    protected void initData() {

    }

    protected void initEvent() {

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read on the main thread and captured as final, so the background
                // task sends exactly what was on screen at the tap.
                final String str = edit.getText().toString().trim();
                if (str.equals("")) {
                    showToast("请输入反馈内容");
                } else {
                    showLoadingView("反馈中...");
                    new XTaskHelper() {

                        @Override
                        public void onSuccess() {
                            if (entity.getHttpSuccess()) {
                                if (entity.getSuccess()) {
                                    showToast("感谢您的反馈");
                                    // 11111 is the result code the caller sees when feedback was
                                    // accepted; any other exit, such as the back button, leaves
                                    // the default result.
                                    setResult(11111);
                                    finish();
                                } else {
                                    showToast(entity.getMsg());
                                }
                            } else {
                                showToast(entity.getHttpMsg());
                            }
                            // Hidden after every outcome, though after a success the activity is
                            // already finishing.
                            hideLoadingView();
                        }

                        @Override
                        public void doThread() {
                            entity = userDao.feedBack(str);
                        }
                    };
                }
            }
        });
    }
}
