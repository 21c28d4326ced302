/*
 * Same setup and helper pattern as the plain activity base, but built on the support
 * FragmentActivity so subclasses can host support fragments. onCreate adds the instance to the
 * XApplication stack, then calls the six abstract hooks, layout first, so the later hooks can use
 * getView. A touch-down anywhere calls the keyboard helper while isAutoVisibleKeyBord is true. One
 * loading dialog is held in proDialog, and the dialog field is left for subclasses.
 */
package com.jalnonix.app.basic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalnonix.app.XApplication;
import com.jalnonix.util.XApp;
import com.jalnonix.util.dialog.XLoadingView;
import com.jalnonix.xutil.R;

/**
 * XBaseFragmentActivity基类
 * 提供某些预定义函数功能
 */
public abstract class XBaseFragmentActivity extends FragmentActivity{
    /**
     * A Boolean: setting it to null makes the check in dispatchTouchEvent throw
     * NullPointerException.
     */
    protected Boolean isAutoVisibleKeyBord = true; // 是否在点击空白地方隐藏键盘
    protected Dialog proDialog; //加载转轮
    protected AlertDialog dialog; // 对话框对象
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the activity is fully created before it is added to the
        // stack and the hooks touch the window.
        super.onCreate(savedInstanceState);
        
        //添加至全局堆栈
        XApplication.getInstance().AddActivity(this);
        
        // Order: layout, element lookup, beans, third-party UI, data, then events.
        initContentView(savedInstanceState);
        initElements();
        initObject();
        initInterFace();
        initData();
        initEvent();
    }
    
    /**
     * 加载布局
     */
    protected abstract void initContentView(Bundle savedInstanceState);
    
    /**
     * 初始化页面元素
     */
    protected abstract void initElements();
    
    /**
     * 为页面元素创建javabean（入口等）
     */
    protected abstract void initObject();
    
    /**
     * 配置第三方UI控件等（如PullToRefresh，Baidu Map）
     */
    protected abstract void initInterFace();
    
    /**
     * 初始化数据
     */
    protected abstract void initData();
    
    /**
     * 初始化事件
     */
    protected abstract void initEvent();
    
    /**
     * 快速获取VIEW
     */
    protected View getView(int viewID){
        return findViewById(viewID);
    }
    
    /**
     * Checked before super dispatch, so it fires on every touch-down whichever child ends up
     * handling the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { 
        //隐藏键盘
        if (isAutoVisibleKeyBord && ev.getAction() == MotionEvent.ACTION_DOWN)
            XApp.controlKeybord(this, true);
        
        return super.dispatchTouchEvent(ev); 
    } 
    
    /**
     * 显示加载转轮（自定义提示文本）
     * 
     * @param msg 自定义加载提示文本
     */
    public void showLoadingView(String msg) {
        // A spinner still visible is dismissed before a new one is made, so only one shows.
        if (proDialog != null && proDialog.isShowing()) { 
            proDialog.dismiss();
            proDialog = null; 
        }
        proDialog = XLoadingView.createLoadingDialog(this, msg);
        proDialog.show();
    }
    
    /**
     * 显示加载转轮（使用默认加载提示文本）
     */
    public void showLoadingView() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
        // Uses the library's shared default loading text from string resources.
        proDialog = XLoadingView.createLoadingDialog(this, getResources().getString(R.string.x_loading_text));
        proDialog.show();
    }
    
    /**
     * 隐藏加载转轮
     */
    public void hideLoadingView() {
        // Does not null the field; the next showLoadingView overwrites it.
        if (proDialog != null) { 
            proDialog.dismiss(); 
        }
    }
    
    /**
     * 显示Toast
     * 
     * @param msg 提示内容
     * @param isLong 是否显示较长时间
     */
    public void showToast(String msg, Boolean isLong){
        if (isLong) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示Toast（短）
     * 
     * @param msg 提示内容
     */
    public void showToast(String msg){
        // Short duration; the two-argument overload uses long only when isLong is true.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
