/*
 * Base for popup pages shown in a themed Dialog attached to an Activity. Each constructor stores
 * the activity, sets width, then calls init to create the dialog and initSize to apply width,
 * height, alpha and a popup animation to its window. An overridden init runs inside the base
 * constructor, before the subclass's own field initializers. Results flow back through an optional
 * DialogCallBack stored for subclasses to call with params. The loading and toast helpers mirror
 * the activity bases.
 */
package com.jalnonix.app.basic;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnonix.util.XSize;
import com.jalnonix.util.dialog.XLoadingView;
import com.jalnonix.xutil.R;

/**
 * 弹出界面基类
 */
public class XBasePage {
	protected Dialog dialog;
	protected Dialog proDialog; //加载转轮
	protected Activity activity;
	protected Object params;
	/**
	 * Zero means keep the window's existing size; see initSize.
	 */
	protected int width = 0;
	protected int height = 0;
	/**
	 * Written to the window's alpha; 1.0 keeps it fully opaque.
	 */
	protected Float alpha = 1.0f; // 透明度
	protected DialogCallBack dialogCallBack;
	
	/**
	 * 定义弹出框的回调函数（传递要处理的数据）
	 */
	public interface DialogCallBack {
		public void callBackFunc(Object params);
	}
	
	/**
	 * 构造函数（默认宽度为屏幕宽度减去两侧边距）
	 */
	public XBasePage(Activity _act){
		activity = _act;
		// Screen width minus 20dp, a 10dp margin on each side; for example, a 1080px screen where
		// dp2Px gives 60 yields 1020px.
		width = XSize.screenWidth(activity) - XSize.dp2Px(activity, 20.0f); // 默认边距为10dp
		
		// 初始化弹出框
		init();
		//初始化对话框属性
		initSize();
	}
	

	/**
	 * 构造函数（需手动设置弹出框宽度）
	 */
	public XBasePage(Activity _act,int _width) {
		activity = _act;
		// Passing 0 keeps the dialog window's default width.
		width = _width;

		// 初始化弹出框
		init();
		//初始化对话框属性
		initSize();
	}
	
	/**
	 * 构造函数（默认宽度为屏幕宽度减去两侧边距），同时可传递参数
	 */
	public XBasePage(Activity _act, Object obj) {
		activity = _act;
		params = obj;
		width = XSize.screenWidth(activity) - XSize.dp2Px(activity, 20.0f); // 默认边距为10dp
		
		//初始化弹出框
		init();
		//初始化对话框属性
		initSize();
	}

	/**
	 * 初始化弹出框
	 */
	protected void init() {
		// Must assign dialog, because initSize reads its window straight after.
		dialog = new Dialog(activity,R.style.x_dialog); // 自定义弹出框样式
	}

	/**
	 * 当DIALOG初始化完成会被调用此方法修改对话框尺寸
	 */
	private void initSize(){
		// height is still 0 here unless an overridden init sets it, since subclass field
		// initializers run only after this base constructor returns.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// Zero skips the assignment, so the window keeps the width or height it already had.
		if (width != 0)
			p.width = width;
		if (height != 0)
			p.height = height;
		
		p.alpha = alpha;
		
		// The edited attributes take effect only once they are written back here.
		dialogWindow.setAttributes(p);
		
		//Dialog弹出动画
		dialogWindow.setWindowAnimations(R.style.x_PopupAnimation);
	}

	/**
	 * 显示弹出框
	 */
	public void show() {
		dialog.show();
	}
	
	/**
	 * 销毁弹出框
	 */
	public void dismiss(){
		dialog.dismiss();
	}
	
	/**
     * 显示加载转轮（使用默认加载提示文本）
     */
    protected void showLoadingView() {
        // A still-visible spinner is dismissed and replaced, so only one is on screen.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
        proDialog = XLoadingView.createLoadingDialog(activity, activity.getResources().getString(R.string.x_loading_text));
        proDialog.show();
    }
    
    /**
     * 显示加载转轮（自定义提示文本）
     * 
     * @param msg 自定义加载提示文本
     */
    protected void showLoadingView(String msg) {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
        proDialog = XLoadingView.createLoadingDialog(activity, msg);
        proDialog.show();
    }
    
    /**
     * 隐藏加载转轮
     */
    protected void hideLoadingView() {
        // The field stays set after dismiss; the next show replaces it.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }
    
    /**
     * 显示Toast（短）
     * 
     * @param msg 提示内容
     */
    protected void showToast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示Toast
     * 
     * @param msg 提示内容
     * @param isLong 是否采用较长时间显示Toast
     */
    protected void showToast(String msg, Boolean isLong){
        if (isLong) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * 设置回调方法
	 */
	public void setDialogCallBack(DialogCallBack callBack){
		// Only stores the callback, which may be null, so code calling dialogCallBack has to check
		// it first.
		this.dialogCallBack = callBack;
	}
}
