/*
 * Shows a web page whose URL arrives in the launching intent's "params" extra. initObject reads
 * the URL, and initData configures and loads the WebView after a 200 ms delay, showing a loading
 * view until a page finishes.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnonix.app.basic.XBaseActivity;
import com.jalnonix.xiwangcity.R;

/**
 * <p>
 * Description : 广告界面<br/>
 */
public class AdsActivity extends XBaseActivity {

    private WebView adsWebView;

    private String params;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ads_layout);
    }

    @Override
    protected void initElements() {
        adsWebView = (WebView) findViewById(R.id.ads_webView);
    }

    @Override
    protected void initObject() {
        // Read once here and used unchanged as the URL in initData.
        params = getIntent().getStringExtra("params");
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                adsWebView.getSettings().setJavaScriptEnabled(true);
                adsWebView.getSettings().setAllowFileAccess(false);
                adsWebView.getSettings().setSupportZoom(false);
                adsWebView.getSettings().setDefaultTextEncodingName("UTF-8");// 支持编码
                adsWebView.clearFocus();
                adsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                adsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Network images are held back while the page loads and released in
                // onPageFinished, so text appears before pictures.
                adsWebView.getSettings().setBlockNetworkImage(true);
                adsWebView.loadUrl(params);
                showLoadingView();
                adsWebView.setWebViewClient(new WebViewClient() {
                    //重写字页面跳转,内嵌页
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Each link is loaded into this same WebView and reported as handled, so
                        // navigation stays inside the screen.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs for every finished page, including pages reached through links, so
                        // the loading view is hidden and images are unblocked each time.
                        hideLoadingView();
                        view.getSettings().setBlockNetworkImage(false);
                        super.onPageFinished(view, url);
                    }
                });
            }
        }, 200l);
    }

    @Override
    protected void initEvent() {

    }
}
