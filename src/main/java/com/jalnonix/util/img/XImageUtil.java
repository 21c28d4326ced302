/*
 * Resizes bitmaps to an exact size in three ways: directly, from a file through power-of-two
 * subsampling, or after a centred crop to the target aspect ratio.
 */
package com.jalnonix.util.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片缩放、裁剪
 */
public class XImageUtil {

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 从文件按采样率读取，再缩放到指定宽高
	 */
	public static Bitmap getScaleBitmap(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// Doubles the sample size while the halved image still covers the target. For 4000x3000 to
		// 500x500 this gives 4, which decodes at 1000x750, and the final scale reaches the exact
		// size.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return getScaleBitmap(bitmap, width, height);
	}

	/**
	 * 按宽高比例从中间裁剪，再缩放到指定宽高
	 */
	public static Bitmap getCutBitmap(Bitmap bitmap, int width, int height) {
		int srcW = bitmap.getWidth();
		int srcH = bitmap.getHeight();
		int cutW = srcW;
		// Starts from the full width and switches to the full height when the needed height is
		// more than the source has. For 1000x500 to 200x200 this crops 500x500 starting at x 250.
		int cutH = srcW * height / width;
		if (cutH > srcH) {
			cutH = srcH;
			cutW = srcH * width / height;
		}
		Bitmap cut = Bitmap.createBitmap(bitmap, (srcW - cutW) / 2, (srcH - cutH) / 2, cutW, cutH);
		return getScaleBitmap(cut, width, height);
	}
}
