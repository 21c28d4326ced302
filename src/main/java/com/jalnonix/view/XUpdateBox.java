/*
 * Update prompt dialog. showDialog displays the stored message with one button that runs the
 * overridable onClickOK hook and then dismisses. A subclass is needed to use it, and pressing back
 * closes the dialog without calling the hook.
 */
package com.jalnonix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class XUpdateBox {
		private Context context;
		private String msg;
		
		public XUpdateBox(Context _cnx, String _msg) {
			context = _cnx;
			msg = _msg;
		}
		
		public void onClickOK(){ };

		/**
		 * 显示提示框
		 */
		public void showDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setNegativeButton("去更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onClickOK();
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
