/*
 * Full-width popup that inflates the photo-choice layout and connects its take-photo, pick-photo
 * and cancel buttons to one caller-supplied listener, which receives the clicked Button. It is
 * focusable, has a translucent background and uses the x_PopupAnimation style.
 */
package com.jalnonix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalnonix.xutil.R;

/**
 * 选择图片弹出框：拍照、从相册选择、取消，三个按钮的点击都交给传入的监听
 */
public class XSelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	private Button takePhotoBtn, pickPhotoBtn, cancelBtn;

	public XSelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.x_layout_dialog_pic, null);
		takePhotoBtn = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		pickPhotoBtn = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		// The buttons do not dismiss the popup themselves; the listener has to call dismiss when
		// needed.
		cancelBtn.setOnClickListener(itemsOnClick);
		takePhotoBtn.setOnClickListener(itemsOnClick);
		pickPhotoBtn.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.x_PopupAnimation);
		// 半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点击选择框上方的半透明区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// A release whose y is above the top edge of pop_layout closes the popup.
				// Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
