/*
 * Runs one check per library utility under Robolectric. The checks cover an UpYun write read back
 * over HTTP from FILE_HOST once StubServer is started, date text to milliseconds and back, bitmap
 * scaling and saving, and the soft keyboard toggle. They also cover shared preferences with the
 * first-setup flag and the forward DCT of a flat 8x8 block.
 */
package com.jalnonix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.stub.StubServer;
import com.jalnonix.util.img.dct.FDCT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The library's utilities, one rule each, and the UpYun upload served back by the file host.
 */
@RunWith(RobolectricTestRunner.class)
public class XUtilTest {

	@Test
	public void uploadIsServedBackByTheFileHost() throws Exception {
		StubServer.start();
		byte[] data = "头像图片".getBytes("UTF-8");
		assertTrue(new XUpYun("bucket", "operator", "password").writeFile("/icons/u1.jpg", data, true));
		// The uploaded path /icons/u1.jpg is fetched as FILE_HOST followed by icons/u1.jpg, so
		// FILE_HOST must end with a slash. The bytes read must equal the UTF-8 bytes written,
		// exactly.
		InputStream in = new URL(XWCApplication.FILE_HOST + "icons/u1.jpg").openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void dateSecondsAndTextRoundTrip() {
		// string2TimeStemp yields milliseconds while timeStemp2String takes seconds, hence the
		// division by 1000. With a null pattern only the date part comes back.
		Long ms = XDate.string2TimeStemp("2016-05-04 10:20:30");
		assertEquals("2016-05-04 10:20:30", XDate.timeStemp2String(ms / 1000, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2016-05-04", XDate.timeStemp2String(ms / 1000, null));
	}

	@Test
	public void compressLimitsTheLongSideAndSaveTellsAFailedWrite() {
		Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// 400x300 scaled into a 200x200 box keeps its 4:3 ratio: the long side becomes 200 and the
		// short side 300 * 200 / 400 = 150.
		Bitmap small = XStream.compressBitmap(wide, 200, 200, 1000, 80);
		assertEquals(200, small.getWidth());
		assertEquals(150, small.getHeight());
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		assertTrue(XStream.saveImageToDisk(small, new File(dir, "small.jpg").getPath(), 80));
		// Writing into a folder that doesn't exist must make saveImageToDisk return false rather
		// than throw.
		assertFalse(XStream.saveImageToDisk(small, new File(dir, "missing/small.jpg").getPath(), 80));
	}

	@Test
	public void keyboardOpensAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// As the assertions require, passing false shows the keyboard and passing true hides it.
		XApp.controlKeybord(activity, false);
		assertTrue(keyboard.isSoftInputVisible());
		XApp.controlKeybord(activity, true);
		assertFalse(keyboard.isSoftInputVisible());
	}

	@Test
	public void preferencesKeepOneValuePerKeyAndFirstSetupOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An unset key reads as an empty string; after the write the same key returns the new
		// value.
		assertEquals("", XApp.readSharedPreferences(context, "userName"));
		XApp.writeSharedPreferences(context, "userName", "xiaoming");
		assertEquals("xiaoming", XApp.readSharedPreferences(context, "userName"));
		assertTrue(XApp.isFirstSetup(context));
		XApp.setSetuped(context);
		assertFalse(XApp.isFirstSetup(context));
	}

	@Test
	public void flatBlockHasOnlyTheDcCoefficient() {
		double[][] block = new double[8][8];
		for (double[] row : block) {
			java.util.Arrays.fill(row, 1.0);
		}
		// The expected DC value of 8 matches an orthonormal scaling: (1/8) times the sum of 64
		// ones. Every other coefficient must be zero within 1e-6.
		double[][] dct = FDCT.fDctTransform(block);
		assertEquals(8.0, dct[0][0], 1e-6);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (i + j > 0) {
					assertEquals(0.0, dct[i][j], 1e-6);
				}
			}
		}
	}
}
