/*
 * Holds the file path of one device image listed in an album.
 */
package com.jalnonix.util.album;

/**
 * 相册中的一张图片
 */
public class ImageItem {
	public String imagePath;
}
