/*
 * Shows the help page from XWCApplication.HELP_URL in a WebView. Unlike the other screens here, it
 * sets no system-bar flags. initData applies the web settings and loads the page after a 200 ms
 * delay, with a loading view shown until the page finishes.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

/**
 * <p>
 * Description : 帮助中心界面<br/>
 */
public class HelpCenterActivity extends AutoLayoutActivity {

    private WebView webView;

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
        setContentView(R.layout.help_center_layout);
    }

    protected void initElements() {
        webView = (WebView) findViewById(R.id.help_webview);
    }

    protected void initObject() {

    }

    protected void initInterFace() {

    }

    protected void initData() {
        // The WebView is configured and loaded from a delayed runnable on the main thread rather
        // than directly in onCreate.
        new Handler().postDelayed(new Runnable() {

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");// 支持编码
                webView.clearFocus();
                // LOAD_NO_CACHE makes each visit fetch the help page from the network instead of
                // the WebView cache.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Images are blocked during loading and released in onPageFinished, so the text
                // can render first.
                webView.getSettings().setBlockNetworkImage(true);
                webView.loadUrl(com.jalnonix.app.base.XWCApplication.HELP_URL);
                showLoadingView();
                webView.setWebViewClient(new WebViewClient() {
                    //重写字页面跳转,内嵌页
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loading the link here keeps every followed link
                        // inside this WebView.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Fires for each finished page, so the loading view is hidden and images
                        // are unblocked for every page reached.
                        hideLoadingView();
                        view.getSettings().setBlockNetworkImage(false);
                        super.onPageFinished(view, url);
                    }
                });
            }
        }, 200l);
    }

    protected void initEvent() {

    }
}
