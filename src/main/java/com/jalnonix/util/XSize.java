/*
 * Size helpers based on the context's display metrics and on aspect ratio.
 */
package com.jalnonix.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class XSize {

	/**
	 * 屏幕宽度(px)
	 */
	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp转px
	 */
	public static int dp2Px(Context context, float dp) {
		// Adding 0.5 rounds to nearest, e.g. 3dp at density 1.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按参考宽高的比例，求宽度为width时的高度
	 */
	public static int calcZoomHeight(int refWidth, int refHeight, int width) {
		// Multiplies before dividing, e.g. 640x360 at width 320 gives 180.
		return width * refHeight / refWidth;
	}
}
