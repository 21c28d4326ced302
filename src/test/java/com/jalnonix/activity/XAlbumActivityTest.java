/*
 * Checks the image picker against a media provider that returns ten image rows. It opens the
 * picker, waits for the grid to list all ten, then clicks every cell. The test expects nine picks
 * to be kept and the tenth refused with a toast and no check mark. A second click on a pick drops
 * it. The complete button is disabled before any pick, and clicking it after picking finishes the
 * activity with RESULT_OK. Picks are read from the static Bimp.tempSelectBitmap list.
 */
package com.jalnonix.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.jalnonix.util.album.Bimp;
import com.jalnonix.xutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The library's photo picker over the device's images (a media store holding ten pictures).
 */
@RunWith(RobolectricTestRunner.class)
public class XAlbumActivityTest {

	/** The device's media store: ten images in two albums. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the projection, selection and sort, and always answers the same ten rows: paths
		 * img0 to img9, the first six (i < 6) in the Camera bucket and the last four in Download.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (int i = 0; i < 10; i++) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/img" + i + ".jpg", i < 6 ? "Camera" : "Download" });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void listsTheImagesRefusesOnePastTheLimitAndReturnsThePicks() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent intent = new Intent().putExtra("width", 40).putExtra("height", 40);
		XAlbumActivity activity = Robolectric.buildActivity(XAlbumActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.album_grid);
		// The grid fills after setup returns, so the loop idles the main looper and yields until
		// ten items show or ten seconds pass. A timeout surfaces as a count below ten in the
		// assertion below.
		long deadline = System.currentTimeMillis() + 10000;
		while (grid.getAdapter().getCount() < 10 && System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(10, grid.getAdapter().getCount());
		View complete = activity.findViewById(R.id.album_complete_btn);
		assertFalse(complete.isEnabled());

		// Ten clicks against a limit of nine: clicks 0 to 8 are taken and click 9 is refused, so
		// the list holds 9 and the latest toast is the limit message.
		for (int i = 0; i < 10; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		assertEquals(9, Bimp.tempSelectBitmap.size());
		assertEquals("最多只能选择9张", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, grid.getChildAt(9).findViewById(R.id.album_item_selected_img).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(8).findViewById(R.id.album_item_selected_img).getVisibility());
		// Clicking the picked cell 8 again unselects it, taking the count from 9 to 8 and hiding
		// its mark.
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		assertEquals(8, Bimp.tempSelectBitmap.size());
		assertEquals(View.GONE, grid.getChildAt(8).findViewById(R.id.album_item_selected_img).getVisibility());

		assertTrue(complete.isEnabled());
		complete.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
