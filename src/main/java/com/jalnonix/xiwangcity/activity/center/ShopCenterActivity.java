/*
 * Shows the shop page from XWCApplication.SHOP_URL in a WebView, which is configured and loaded
 * 200 ms after onCreate through a Handler on the calling thread. The loading view appears when the
 * load starts and is hidden when a page finishes. Network images are blocked until the page
 * finishes, so the page text comes first.
 */
package com.jalnonix.xiwangcity.activity.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jalnonix.xiwangcity.R;
import com.jalnonix.zhy.autolayout.AutoLayoutActivity;

public class ShopCenterActivity extends AutoLayoutActivity
{
    
    private WebView webView;
    private Button back;
    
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
        setContentView(R.layout.shop_center_layout);
    }
    protected void initElements()
    {
        webView = (WebView)findViewById(R.id.shop_webview);
    }
    protected void initObject()
    {
    }
    protected void initInterFace()
    {
    }
    protected void initData()
    {
        new Handler().postDelayed(new Runnable() {
            
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run()
            {
                // Scripts are enabled and file access is off, and each page is fetched fresh
                // instead of from the WebView cache.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.clearFocus();
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setBlockNetworkImage(true);
                webView.loadUrl(com.jalnonix.app.base.XWCApplication.SHOP_URL);   
                showLoadingView();
                webView.setWebViewClient(new WebViewClient(){     

                    @Override    
                     public boolean shouldOverrideUrlLoading(WebView view, String url) {    
                         view.loadUrl(url);    
                         return true;    
                    }  
                    @Override    

                    public void onPageFinished(WebView view, String url) {    
                           hideLoadingView();
                            // Images held back by setBlockNetworkImage(true) during loading are
                            // allowed once the page is done.
                            view.getSettings().setBlockNetworkImage(false);    
                           super.onPageFinished(view, url);    
                    }
                }); 
            
            }
        }, 200);
    }
    protected void initEvent()
    {
    }
}
