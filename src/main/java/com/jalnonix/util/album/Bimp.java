/*
 * Holds the images picked so far in one static list shared across screens.
 */
package com.jalnonix.util.album;

import java.util.ArrayList;

/**
 * 已选择的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
