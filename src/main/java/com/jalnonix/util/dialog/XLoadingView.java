/*
 * Builds a loading dialog by inflating a layout, writing the message into its tip text, and
 * setting the inner layout as the content of a dialog with a dedicated style. The caller shows and
 * dismisses the returned dialog.
 */
package com.jalnonix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnonix.xutil.R;

public class XLoadingView {
	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.x_loading_view, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.x_dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.x_dialog_tipTextView);		
		tipTextView.setText(msg);// 设置加载信息
		
		Dialog loadingDialog = new Dialog(context, R.style.x_loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);			// 点击外部不会消失Loading
		// The back key can still cancel the dialog, while touches outside it cannot.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
}
