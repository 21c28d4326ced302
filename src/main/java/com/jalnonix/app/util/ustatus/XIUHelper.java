/*
 * Stores the logged-in user's id, names, icon and an isLogin flag in the private SharedPreferences
 * file "users", through one lazily created shared instance. setLogined writes all five keys and
 * isLoginedWithInfo reads them back into an XIUser. Either logOut wipes the file, and the overload
 * also removes one XCache entry.
 */
package com.jalnonix.app.util.ustatus;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnonix.app.base.XWCApplication;
import com.jalnonix.util.XCache;

public class XIUHelper {
	private static XIUHelper instance;

	public static XIUHelper getInstance() {
		if (instance == null) {
			instance = new XIUHelper();
		}
		return instance;
	}

	public void setLogined(Long userID, String userName, String nickName, String icon) {
		// The same "users" file is read and cleared below.
		SharedPreferences mSharedPreferences = XWCApplication.getInstance().getApplicationContext()
				.getSharedPreferences("users", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// putLong unboxes userID, so a null id throws NullPointerException before anything is
		// committed.
		mEditor.putLong("userId", userID);
		mEditor.putString("userName", userName);
		mEditor.putString("nickName", nickName);
		mEditor.putString("icon", icon);
		mEditor.putBoolean("isLogin", true);
		mEditor.commit();
	}

	/**
	 * Never returns null: missing keys fall back to false, empty strings and id -1, so after a
	 * logOut the result reports not logged in.
	 */
	public XIUser isLoginedWithInfo() {
		SharedPreferences mSharedPreferences = XWCApplication.getInstance().getApplicationContext()
				.getSharedPreferences("users", Context.MODE_PRIVATE);
		XIUser pUser = new XIUser();
		pUser.setIsLogined(mSharedPreferences.getBoolean("isLogin", false));
		pUser.setNickName(mSharedPreferences.getString("nickName", ""));
		pUser.setUserID(mSharedPreferences.getLong("userId", -1));
		pUser.setUserName(mSharedPreferences.getString("userName", ""));
		pUser.setIcon(mSharedPreferences.getString("icon", ""));
		return pUser;
	}

	public void logOut() {
		SharedPreferences mSharedPreferences = XWCApplication.getInstance().getApplicationContext()
				.getSharedPreferences("users", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// clear removes every key in the file, including any that setLogined did not write.
		mEditor.clear();
		mEditor.commit();
	}

	public void logOut(String cacheInfoKey) {
		SharedPreferences mSharedPreferences = XWCApplication.getInstance().getApplicationContext()
				.getSharedPreferences("users", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.clear();
		mEditor.commit();
		// The cache entry is removed only after the preferences have been cleared, using the
		// application context rather than one supplied by the caller.
		XCache.get(XWCApplication.getInstance().getApplicationContext()).remove(cacheInfoKey);
	}

}
