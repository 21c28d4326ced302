/*
 * Queries MediaStore for external images and groups their file paths into ImageBucket entries
 * keyed by album name, in the order albums first appear. init must be called with a Context before
 * the first list request, because the query uses the stored ContentResolver. Results are kept in
 * the singleton until a refresh is requested.
 */
package com.jalnonix.util.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取设备上的图片(MediaStore)，按相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver resolver;
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 相册列表，refresh为true时重新读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !loaded) {
			buildImagesBucketList();
		}
		// Each call returns a new list, but the ImageBucket objects in it are the cached ones.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void buildImagesBucketList() {
		buckets.clear();
		String[] columns = {MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				bucket.imageList.add(item);
				// count is kept equal to the size of imageList as items are appended.
				bucket.count++;
			}
			cursor.close();
		}
		loaded = true;
	}
}
