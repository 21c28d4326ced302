/*
 * Base fragment that builds its view in onCreateView by calling six abstract hooks in a fixed
 * order and returning fragmentView. initContentView must inflate the layout and assign it to
 * fragmentView, because getView searches inside it and onCreateView hands it to the host. Loading
 * dialogs and toasts take the host activity from getActivity as their context, so they need the
 * fragment to be attached. One loading dialog is tracked in proDialog at a time.
 */
package com.jalnonix.app.basic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalnonix.util.dialog.XLoadingView;
import com.jalnonix.xutil.R;

/**
 * XBaseFragment基类
 * 提供某些预定义函数功能
 */
public abstract class XBaseFragment extends Fragment{
    protected View fragmentView;
    protected String fragmentName; // 将当前Fragment的名字作为TAG
    protected Dialog proDialog; //加载转轮
    protected AlertDialog dialog; // 对话框对象
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If initContentView leaves fragmentView null, the fragment gets no view and every getView
        // call throws NullPointerException.
        initContentView(inflater, container, savedInstanceState);
        initElements();
        initObject();
        initInterFace();
        initData();
        initEvent();
        
        return fragmentView;
    }
    
    /**
     * 加载布局
     */
    protected abstract void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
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
    protected <T extends View> T getView(int viewID){
        // The cast is unchecked, so assigning the result to the wrong View subclass fails with
        // ClassCastException at the caller, not here.
        return (T) fragmentView.findViewById(viewID);
    }
    
    /**
     * 显示加载转轮（自定义提示文本）
     * 
     * @param msg 自定义加载提示文本
     */
    public void showLoadingView(String msg) {
        if (proDialog != null && proDialog.isShowing()) { 
            proDialog.dismiss();
            proDialog = null; 
        }
        proDialog = XLoadingView.createLoadingDialog(getActivity(), msg);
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
        // Calls getActivity twice, for the dialog context and for the default loading text from
        // resources; both need an attached fragment.
        proDialog = XLoadingView.createLoadingDialog(getActivity(), getActivity().getResources().getString(R.string.x_loading_text));
        proDialog.show();
    }
    
    /**
     * 隐藏加载转轮
     */
    public void hideLoadingView() {
        // Leaves proDialog set after dismissing it; a later show call just replaces it.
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
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示Toast（短）
     * 
     * @param msg 提示内容
     */
    public void showToast(String msg){
        // Short duration here, whereas the one-argument overload in XBaseActivity uses the long
        // one.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
