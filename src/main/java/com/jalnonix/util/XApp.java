/*
 * Static Android helpers. The only state they share is the last-click time used by the
 * double-click guard. They cover string and first-run flags in SharedPreferences, version name and
 * code from PackageManager, a device id built from hardware identifiers, clearing data and
 * downloaded-image caches, device info, package lookup, soft keyboard control and relaunching the
 * app. isFirstSetup and setSetuped both key their flag on versionName, so each new version name
 * counts as a first setup again until setSetuped runs.
 */
package com.jalnonix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

public class XApp {

    private static long LASTCLICKTIME;

    /**
     * 保存SharedPreferences
     *
     * @param context
     * @param key
     * @param value
     */
    public static void writeSharedPreferences ( Context context, String key, String value ) {
        // Each key gets its own preferences file, named after the key, with one entry under that
        // same key. readSharedPreferences must be called with the same key to find the value.
        // commit writes synchronously on the calling thread.
        SharedPreferences users = context.getSharedPreferences(key, Context.MODE_PRIVATE); // 私有数据
        SharedPreferences.Editor editor = users.edit();// 获取编辑器
        editor.putString(key, value);
        editor.commit();// 提交修改
    }

    /**
     * 读取SharedPreferences
     *
     * @param context
     * @param key
     * @return 返回读取值
     */
    public static String readSharedPreferences ( Context context, String key ) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns "" when nothing is stored, so a missing value looks the same as a stored empty
        // string.
        return pref.getString(key, "");
    }

    /**
     * 是否是首次登录
     *
     * @param context
     * @return true/false
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static Boolean isFirstSetup ( Context context ) throws android.content.pm.PackageManager.NameNotFoundException {
        SharedPreferences firstEnter = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
        // The flag key is "first" plus the version name, for example "first1.2.0". It defaults to
        // true, so upgrading to a new version name reads as a first setup.
        return firstEnter.getBoolean("first" + versionName(context), true);
    }

    /**
     * 设置已经登录
     *
     * @param context
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static void setSetuped ( Context context ) throws android.content.pm.PackageManager.NameNotFoundException {
        SharedPreferences firstEnter = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstEnter.edit();// 获取编辑器
        // Writes false under the same versioned key that isFirstSetup reads. If versionName throws
        // NameNotFoundException, nothing is written.
        editor.putBoolean("first" + versionName(context), false);
        editor.commit();// 提交修改
    }


    /**
     * 获取应用程序版本名称
     *
     * @return 当前应用的版本名称
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static String versionName ( Context context ) throws android.content.pm.PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * 获取应用程序版本号
     *
     * @return 当前应用的版本号
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static int versionCode ( Context context ) throws android.content.pm.PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionCode;
    }

    /**
     * 获取UUID
     *
     * @return
     */
    public static String uuid ( Context context ) {
        // Concatenates the Wi-Fi MAC, the IMEI and the SIM serial, in that order, skipping any
        // that are null or empty. Colons from the MAC are then stripped. The result is empty if
        // all three are unavailable, and it changes when the SIM changes. Reading the IMEI and SIM
        // serial needs the phone-state permission; without it, a SecurityException is thrown.
        StringBuilder deviceId = new StringBuilder();
        // Wifi Mac地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String wifiMac = info.getMacAddress();
        if (wifiMac != null && !wifiMac.equals("")) {
            deviceId.append(wifiMac);
        }
        // IMEI（imei）
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei != null && !imei.equals("")) {
            deviceId.append(imei);
        }
        // 序列号（sn）
        String sn = tm.getSimSerialNumber();
        if (sn != null && !sn.equals("")) {
            deviceId.append(sn);
        }
        return deviceId.toString().replaceAll(":", "");
    }

    /**
     * 判断是否为快速双击button
     *
     * @return
     */
    public static Boolean isFastDoubleClick ( ) {
        long time = System.currentTimeMillis();
        long timeD = time - LASTCLICKTIME;
        // A click less than 800 ms after the last accepted click returns true and leaves
        // LASTCLICKTIME unchanged. Fast taps are therefore measured from the first accepted one:
        // taps at 0, 500 and 900 ms give false, true, false. A zero or negative gap counts as a
        // new click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        LASTCLICKTIME = time;
        return false;
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache ( Context context ) {
        // Clears the data cache first, then the image loader's disk cache. The image loader must
        // already be initialized. Its memory cache is left as it is.
        clearDataCache(context);
        clearPicCache(context);
    }

    /**
     * 清除下载图片缓存
     */
    public static void clearPicCache ( Context context ) {
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * 清除缓存
     */
    public static void clearDataCache ( Context context ) {
        XCache.get(context).clear();
    }


    /**
     * 获取手机android版本
     *
     * @return
     */
    public static String getOsVersion ( ) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel ( ) {
        return Build.MODEL;
    }

    /**
     * 判断app是否已经安装
     *
     * @param packageName
     * @return
     */
    public static Boolean isAppInstalled ( Context context, String packageName ) {
        Boolean isInstalled = false;
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent. The catch
            // turns that into null, so the method returns true only when package info was found.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * 控制软键盘的开启和关闭
     *
     * @param context
     * @param isClose true关闭
     */
    public static void controlKeybord ( Activity context, Boolean isClose ) {
        // isClose must not be null, because it is unboxed. When it is true, the keyboard is hidden
        // using the decor view's window token. SHOW_IMPLICIT, used for showing, lets the system
        // decline the request.
        InputMethodManager immInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (immInputMethodManager != null) {
            if (isClose) {
                immInputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
            } else {
                // Shows the keyboard for the focused view, the one that takes the typing.
                View focus = context.getCurrentFocus();
                immInputMethodManager.showSoftInput(focus != null ? focus : context.getWindow().getDecorView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 重启应用
     *
     * @param activity
     */
    public static void restartApplication ( Activity activity ) {
        // The launcher intent of this app's own package is started with FLAG_ACTIVITY_CLEAR_TOP.
        // That finishes the activities above an existing instance in the task; it does not restart
        // the process.
        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
