package com.jalnonix.util.secret;

import android.util.Base64;

import com.jalnonix.util.XMD5;

import java.util.Random;

/**
 * Android 平台数据安全交互主类
 */
public class XSecret {
	/**
	 * BASE64+MD5进行加密
	 */
	public static String encrypt(String content, String key) {
		String _eJson = Base64.encodeToString(content.getBytes(), 1024);
		String rand_key = XMD5.Md5(key);
		int i = 0;
		Integer l = 2, n = 2;
		String str1 = "", rand_key_1 = "", rand_key_2 = "";

		for (i = 0; i < rand_key.length(); i++) {
			if (i % 2 == 0) {
				rand_key_1 += rand_key.substring(i, i + 1);
			} else {
				rand_key_2 += rand_key.substring(i, i + 1);
			}
		}
		// nextInt() % 2 is -1, 0 or 1. After taking the absolute value and mapping 0 to 2, l is
		// either 1 or 2 pieces.
		l = new Random().nextInt() % 2;
		if (l < 0) {
			l = 0 - l;
		}
		if (l == 0) {
			l = n;
		}
		for (i = 0; i < l; i++) {
			String myjson = "";
			// With l = 2 and a 10-character encoding, yi = 5, which gives pieces [0,5) and [5,10);
			// the last piece takes any remainder.
			Integer yi = new Double(_eJson.length() / l).intValue();
			if (i == l - 1) {
				myjson = _eJson.substring(yi * i);
			} else {
				myjson = _eJson.substring(yi * i, yi);
			}
			// rand_l falls in 0..length-1; an empty piece makes the modulo throw
			// ArithmeticException.
			Integer rand_l = new Random().nextInt() % myjson.length();
			if (rand_l < 0) {
				rand_l = 0 - rand_l;
			}
			if (i % 2 == 0) {
				str1 = str1 + myjson.substring(0, rand_l) + rand_key_1 + myjson.substring(rand_l);
			} else {
				str1 = str1 + myjson.substring(0, rand_l) + rand_key_2 + myjson.substring(rand_l);
			}
		}
		return Base64.encodeToString(str1.getBytes(), 1024);
	}

	/**
	 * BASE64+MD5进行解密
	 */
	public static String desrypt(String content, String key) {
		String _dJson = "", rand_key = XMD5.Md5(key), rand_key_1 = "", rand_key_2 = "";
		for (int i = 0; i < rand_key.length(); i++) {
			if (i % 2 == 0) {
				rand_key_1 += rand_key.substring(i, i + 1);
			} else {
				rand_key_2 += rand_key.substring(i, i + 1);
			}
		}

		_dJson = new String(Base64.decode(content, Base64.DEFAULT)).replace(rand_key_1, "").replace(rand_key_2, "");
		// After the second decode, quotes that wrap JSON array brackets are dropped, so "[ becomes
		// [ and ]" becomes ].
		return new String(Base64.decode(_dJson, Base64.DEFAULT)).replace("\"[", "[").replace("]\"", "]");
	}
}
