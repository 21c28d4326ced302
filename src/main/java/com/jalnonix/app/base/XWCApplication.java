/*
 * Starts the app. After the base class stores its instance, onCreate reads the manifest meta-data
 * of this package, copies the host and page addresses into the public static fields, and passes
 * the API host, timeout, retry count and token credentials to XInit. It then fills
 * XErrorCode.errorMap from the paired ERRORS table, configures the ImageLoader disk cache and
 * finally calls DownloadManage's load with this application. The static fields stay null until
 * onCreate has run, and stay null for any meta-data key that is absent.
 */
package com.jalnonix.app.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnonix.XInit;
import com.jalnonix.app.XApplication;
import com.jalnonix.app.basic.XErrorCode;
import com.jalnonix.data.entity.XAuthApp;
import com.jalnonix.xiwangcity.download.service.DownloadManage;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 希望城的Application：读取清单中的服务器设置(meta-data)，初始化http、授权、错误信息与图片加载
 */
public class XWCApplication extends XApplication {

	private static XWCApplication instance;

	/** 文件服务器(图标、音视频) */
	public static String FILE_HOST;
	/** 广告图片 */
	public static String AD_IMAGE_HOST;
	/** 用户头像 */
	public static String AVATAR_HOST;
	/** 用户资料中的头像 */
	public static String PORTRAIT_HOST;
	/** OSS地址 */
	public static String OSS_ENDPOINT;
	/** 又拍云上传地址 */
	public static String UPYUN_API;
	/** 商城页面 */
	public static String SHOP_URL;
	/** 帮助中心页面 */
	public static String HELP_URL;

	/** 服务器返回的错误码及提示信息 */
	private static final String[] ERRORS = {
			"102", "应用不存在",
			"103", "应用密钥不匹配",
			"104", "令牌不存在",
			"105", "令牌已过期",
			"106", "令牌校验失败",
			"201", "用户不存在",
			"202", "密码错误",
			"203", "该手机号已注册",
			"204", "验证码错误",
			"205", "验证码已过期",
			"206", "手机号格式不正确",
			"207", "原密码错误",
			"208", "作品不存在",
			"209", "章节不存在",
			"210", "余额不足，请先充值",
			"211", "充值卡不存在",
			"212", "充值卡密码错误",
			"213", "充值卡已被使用",
			"214", "订单不存在",
			"215", "充值金额无效",
			"216", "反馈内容不能为空",
			"217", "密码不能为空",
			"218", "请先验证手机验证码",
			"219", "昵称不能为空",
			"220", "订单已处理",
			"221", "请求数据无效",
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Bundle meta;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data block and an unknown package both fall back to an empty Bundle,
			// so the getString calls below yield null and the getInt calls their defaults instead
			// of throwing.
			meta = info.metaData != null ? info.metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			meta = new Bundle();
		}
		FILE_HOST = meta.getString("file_host");
		AD_IMAGE_HOST = meta.getString("ad_image_host");
		AVATAR_HOST = meta.getString("avatar_host");
		PORTRAIT_HOST = meta.getString("portrait_host");
		OSS_ENDPOINT = meta.getString("oss_endpoint");
		UPYUN_API = meta.getString("upyun_api");
		SHOP_URL = meta.getString("shop_url");
		HELP_URL = meta.getString("help_url");

		XInit init = new XInit();
		// If the keys are absent, the timeout is 5000 and the retry count is 3.
		init.setHttpConfig(meta.getString("api_host"), meta.getInt("http_timeout", 5000), meta.getInt("http_retry", 3));
		XAuthApp auth = new XAuthApp();
		auth.setAction(meta.getString("token_action"));
		auth.setAppID(meta.getString("app_id"));
		auth.setSecret(meta.getString("app_secret"));
		auth.setClientID(meta.getString("client_id"));
		init.setAuth(auth);

		// ERRORS alternates code and message, so stepping by two pairs them: indexes 0 and 1
		// become key e102 with its message. An odd-length table would throw at i + 1.
		for (int i = 0; i < ERRORS.length; i += 2) {
			XErrorCode.errorMap.put("e" + ERRORS[i], ERRORS[i + 1]);
		}

		// 图片缓存放在缓存目录的xcache_img下，文件名以P_开头，设置中的清除缓存删除它们
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "xcache_img"), null, new FileNameGenerator() {
					@Override
					public String generate(String imageUri) {
						// The same URI always hashes to the same name, so a cached image is found
						// again on later loads.
						return "P_" + new HashCodeFileNameGenerator().generate(imageUri);
					}
				})).build());
		DownloadManage.getInstance().load(this);
	}

	public static XWCApplication getInstance() {
		return instance;
	}
}
