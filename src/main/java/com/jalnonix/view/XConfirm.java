/*
 * Two-button confirmation dialog. showDialog builds an AlertDialog with the stored message, and
 * each button calls an overridable hook before dismissing. The class is abstract but has no
 * abstract methods, so it is used through a subclass that overrides onClickOK, onClickCancel or
 * both. Pressing back closes the dialog without calling either hook.
 */
package com.jalnonix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class XConfirm {
	private Context context;
	private String msg;
	
	public XConfirm(Context _cnx, String _msg) {
		context = _cnx;
		msg = _msg;
	}
	
	public void onClickOK(){ };
	public void onClickCancel(){ };

	/**
	 * 显示提示框
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onClickCancel();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onClickOK();
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
