/*
 * Builds a full-width popup with four payment-choice buttons that all report to one click listener
 * supplied by the caller. The getters expose the buttons so that listener can tell which one was
 * pressed. A touch listener on the content view dismisses the popup when a touch is released above
 * the visible panel.
 */
package com.jalnonix.xiwangcity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalnonix.xiwangcity.R;

public class RechargePopupWindow extends PopupWindow{
	
	private View mMenuView;
	
	private Button cardBtn, zhifubaoBtn, weixinBtn, cancelBtn;
	
	public Button getTakeCardButton() {
		return cardBtn;
	}
	
	public Button getPickZhiFuBaoButton() {
		return zhifubaoBtn;
	}
	
	public Button getPickWeiXinButton() {
		return weixinBtn;
	}
	
	public Button getCancelButton() {
		return cancelBtn;
	}
	
	public View getMenuView() {
		return mMenuView;
	}
	
	public RechargePopupWindow(Context context) {

	}

	public RechargePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.recharge_popup_layout, null);
		cardBtn = (Button) mMenuView.findViewById(R.id.cardBtn);
		zhifubaoBtn = (Button) mMenuView.findViewById(R.id.zhifubaoBtn);
		weixinBtn = (Button) mMenuView.findViewById(R.id.weixinBtn);
		cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		// One listener serves all four buttons, so the caller compares the clicked View with the
		// getters' buttons.
		cancelBtn.setOnClickListener(itemsOnClick);
		cardBtn.setOnClickListener(itemsOnClick);
		zhifubaoBtn.setOnClickListener(itemsOnClick);
		weixinBtn.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.x_PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured in pop_layout's parent, while event.getY is relative to
				// mMenuView. Example: a panel top of 600 and a release at y 400 dismisses the
				// popup, while a release at y 700 leaves it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including ones that do
				// not dismiss.
				return true;
			}
		});
	}
}
