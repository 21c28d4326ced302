/*
 * Shows the account detail screen as two swiping tabs, one holding an AccountInFragment and one an
 * AccountOutFragment, under a back button that closes the screen. onCreate runs the init steps in
 * a fixed order: layout and system-bar setup first, then view lookup, tab styling, tab filling and
 * finally the click listener. Each later step uses views that the earlier ones found.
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

import com.jalnonix.xiwangcity.R;
import com.jalnonix.xiwangcity.fragment.sub.AccountInFragment;
import com.jalnonix.xiwangcity.fragment.sub.AccountOutFragment;
import com.jalnonix.xiwangcity.view.AbSlidingTabView;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * <p>
 * Description : 帐户明细界面<br/>
 */
public class AccountDetailActivity extends AutoLayoutActivity {

    private Button back;

    private AbSlidingTabView tabView;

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
        setContentView(R.layout.account_detail_layout);
        // From KitKat up the status bar is made translucent; on Lollipop and later this flag is
        // cleared again below and replaced by a transparent bar colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Below KitKat no translucent flag is set, and the account_gone view is removed from the
        // layout.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.account_gone).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Lays the content out under both the status and navigation bars; together with the
            // transparent colours set next, the page shows through both bars.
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
        tabView = (AbSlidingTabView) findViewById(R.id.account_tabview);
    }

    protected void initObject() {

    }

    protected void initInterFace() {
        tabView.setTabTextColor(getResources().getColor(R.color.main_tab_text_color));
        tabView.setTabSelectColor(getResources().getColor(R.color.top_bg_color));
        tabView.setTabBackgroundResource(R.drawable.tab_bg);
        tabView.setTabTextSize(16);
        tabView.setTabSelectSize(16);
    }

    protected void initData() {
        // The in tab becomes index 0 and the out tab index 1, following the order of the
        // addItemView calls.
        tabView.addItemView(getResources().getString(R.string.account_in_text), new AccountInFragment());
        tabView.addItemView(getResources().getString(R.string.account_out_text), new AccountOutFragment());

        // Both the tab highlight and the pager are set to index 0, so the selected tab and the
        // visible page start out in agreement.
        tabView.setmSelectedTabIndex(0);
        tabView.getViewPager().setCurrentItem(0);
    }

    protected void initEvent() {

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
