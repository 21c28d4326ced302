/*
 * Scales a single view's layout size, margins, padding and text by the screen width in dp divided
 * by the design_width meta-data. getScale reads the meta-data once into a static cache and returns
 * 1 when it is missing or not positive, and in that case autoSize leaves the view unchanged. A tag
 * on the view marks it as processed, so repeated calls cannot compound the scale.
 */
package com.jalnonix.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnonix.xiwangcity.R;

/**
 * 按设计稿宽度缩放控件：尺寸、外边距、内边距和文字大小乘以 屏幕宽度 / 设计稿宽度
 * 设计稿尺寸来自清单的meta-data design_width、design_height（单位dp，与布局一致）
 */
public class AutoUtils {
	private static final String KEY_DESIGN_WIDTH = "design_width";
	/**
	 * -1 means not yet read; after the first lookup it holds the meta-data value or 0, so the
	 * manifest is read once per process.
	 */
	private static float designWidth = -1;

	/**
	 * 缩放一个控件（不含其子控件），同一控件只缩放一次
	 */
	public static void autoSize(View view) {
		if (view == null || view.getTag(R.id.id_tag_autolayout_size) != null) {
			return;
		}
		// Tagged before the scale check, so a view left unscaled is also marked and skipped later.
		view.setTag(R.id.id_tag_autolayout_size, Boolean.TRUE);
		float scale = getScale(view.getContext());
		if (scale == 1f) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// Only positive sizes scale, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
			// meaning.
			if (lp.width > 0) {
				// For example, scale 1.2 turns 100px into 120px.
				lp.width = Math.round(lp.width * scale);
			}
			if (lp.height > 0) {
				lp.height = Math.round(lp.height * scale);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
				mp.setMargins(Math.round(mp.leftMargin * scale), Math.round(mp.topMargin * scale), Math.round(mp.rightMargin * scale), Math.round(mp.bottomMargin * scale));
			}
			// Reassigning the params requests a new layout pass with the scaled values.
			view.setLayoutParams(lp);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale), Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// getTextSize returns pixels, so the scaled size is set in px to avoid applying
			// density twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
	}

	private static float getScale(Context context) {
		if (designWidth < 0) {
			// Set to 0 before the lookup so that a failure caches "no design width" instead of
			// retrying on every call.
			designWidth = 0;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					designWidth = info.metaData.getInt(KEY_DESIGN_WIDTH, 0);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (designWidth <= 0) {
			return 1f;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// For example, a 1080px-wide screen at density 3 is 360dp, and with design_width 375 the
		// scale is 0.96.
		float screenWidthDp = context.getResources().getDisplayMetrics().widthPixels / density;
		return screenWidthDp / designWidth;
	}
}
