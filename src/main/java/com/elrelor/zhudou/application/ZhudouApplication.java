/*
 * Sets up the app process once at launch and exposes shared state through static fields. onCreate
 * stores the context and instance, creates the storage directories, sets up the image loader,
 * registers the share and analytics keys, initialises the push factory and records the screen
 * size. initFile creates each directory before initcache uses it as the image disc cache.
 * initcache also fills the two static display option sets, which stay null until then.
 * initPolyvCilent and initCloudChannel are not run by onCreate and must be called separately.
 */
package com.elrelor.zhudou.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ZhudouApplication extends Application {
	
	/**
	 * Assigned at the start of onCreate and read through getContext; null before onCreate runs.
	 */
	private static Context mContext;
	/**
	 * Passed with the config string to settingsWithConfigString in initPolyvCilent, together with
	 * iv.
	 */
	private String aeskey = "YOUR_AES_KEY";
	private String iv = "YOUR_AES_IV";
    private static ZhudouApplication instance;
	/**
	 * Pixel sizes read once from the display metrics in onCreate; 0 before that and not refreshed
	 * afterwards.
	 */
	public static int screenHeight;
	public static int screenWidth;

	/**
	 * Both option sets are rebuilt on every initcache call and are null until initFile has run.
	 */
	public static DisplayImageOptions optionsSmallImagePhoto;
	public static DisplayImageOptions optionsClearImagePhoto;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		MultiDex.install(this);
		instance = this;
		// Runs before the push and share setup, so the image loader and its option sets exist by
		// the end of onCreate.
		initFile();
		youmen();
		PushServiceFactory.init(getApplicationContext());

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Creates the app's storage directories and initialises the image loader cache.
	 */
	public void initFile() {
		// Each directory below is sdPath joined with a Constant suffix; mkdirs also creates
		// missing parents, and its result is ignored.
		String sdPath = FileUtils.getSDPATH().toString();

		String savePath = sdPath + Constant.ZHUDOU_PATH;
		File pngPath = new File(savePath);
		if (!pngPath.exists()) {
			pngPath.mkdirs();
		}

		String imagePath = sdPath + Constant.ZHUDOU_IMAGE;
		File newPathimage = new File(imagePath);
		if (!newPathimage.exists()) {
			newPathimage.mkdirs();
		}

		String savePathdownload = sdPath + Constant.ZHUDOU_DOWNLOAD;
		File savePathdownload1 = new File(savePathdownload);
		if (!savePathdownload1.exists()) {
			savePathdownload1.mkdirs();
		}

		String bookPath = sdPath + Constant.ZHUDOU_BOOK;
		File bookPath1 = new File(bookPath);
		if (!bookPath1.exists()) {
			bookPath1.mkdirs();
		}

		String musicPath = sdPath + Constant.ZHUDOU_MUSIC;
		File musicPath1 = new File(musicPath);
		if (!musicPath1.exists()) {
			musicPath1.mkdirs();
		}

		String vedioPath = sdPath + Constant.ZHUDOU_VIDEO;
		File vedioPath1 = new File(vedioPath);
		if (!vedioPath1.exists()) {
			vedioPath1.mkdirs();
		}

		String headPath = sdPath + Constant.ZHUDOU_HEAD;
		File headPath1 = new File(headPath);
		if (!headPath1.exists()) {
			headPath1.mkdirs();
		}

		String tempPath = sdPath + Constant.ZHUDOU_TEMP_PATH;
		File tempPath1 = new File(tempPath);
		if (!tempPath1.exists()) {
			tempPath1.mkdirs();
		}

		// keeps media scanners out of the app folder
		File file3 = new File(sdPath + Constant.ZHUDOU_PATH + ".nomedia");
		// A failure to create the marker file is only printed and does not stop the remaining
		// setup.
		if (!file3.exists()) {
			try {
				file3.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String polyvPath = sdPath + Constant.ZHUDOU_POL_VEDIO;
		File polyvPath1 = new File(polyvPath);
		if (!polyvPath1.exists()) {
			polyvPath1.mkdirs();
		}

		// The video directory is created first because UnlimitedDiscCache stores image files under
		// it.
		initcache(polyvPath1);

		String talkpolvPath = sdPath + Constant.ZHUDOU_POL_TALLEL;
		File talkpolvPath1 = new File(talkpolvPath);
		if (!talkpolvPath1.exists()) {
			talkpolvPath1.mkdirs();
		}

		initcache(talkpolvPath1);
	}

	public void initcache(File file) {
		// Decoded images are capped at 320x480 in memory, and downloads run on 4 threads at
		// NORM_PRIORITY - 2, which is 3. LIFO order loads the newest request first, and
		// connections time out after 5 s to connect or 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(320, 480)
				.threadPoolSize(4).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheSize(200 * 1024 * 1024).discCacheSize(500 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(file)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.discCacheFileCount(100)
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// The same drawable stands in while loading, for an empty URI and on failure; RGB_565 uses
		// 2 bytes per pixel instead of 4.
		optionsSmallImagePhoto = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.about_us_panda_up)
				.showImageForEmptyUri(R.drawable.about_us_panda_up).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.about_us_panda_up)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// ImageScaleType.NONE keeps the full decoded size, so this set suits large banner images
		// rather than thumbnails.
		optionsClearImagePhoto = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnFail(R.drawable.banner).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Creates the download directory before configuring the client singleton. Settings must be
	 * applied before initSetting, and the download directory is set last.
	 */
	public void initPolyvCilent() {
		String savePathdownload = FileUtils.getSDPATH().toString() + Constant.ZHUDOU_BAO_VEDIO;
		File savePathdownload1 = new File(savePathdownload);
		if (!savePathdownload1.exists()) {
			savePathdownload1.mkdirs();
		}
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		client.settingsWithConfigString("YOUR_POLYV_CONFIG_STRING",
				aeskey, iv);
		// initialise
		client.initSetting(this.getApplicationContext());
		// download directory
		client.setDownloadDir(savePathdownload1);
	}


	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static ZhudouApplication getInstance() {
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}


	/**
	 * Pre-initialises analytics with its app key and registers the share credentials for each
	 * social platform before any share screen needs them.
	 */
	public void youmen() {
		UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
				"http://sns.whalecloud.com");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	/**
	 * Registers this device for cloud push using the factory that onCreate initialised. The
	 * callbacks only log the result. The two vendor channels are then registered whatever the
	 * outcome, because the callback runs asynchronously.
	 */
	public void initCloudChannel(final Context applicationContext) {
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.e("test", "\u963f\u91cc\u63a8\u9001\u6ce8\u518conSuccess-----" + response);
				// The device id is read only after registration succeeds, when the service can
				// return it.
				String deviceId = pushService.getDeviceId();
				Log.e("test", "\u963f\u91cc\u6ce8\u518c\u7684\u8bbe\u5907id---------" + deviceId);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.e("test", "\u963f\u91cc\u63a8\u9001\u6ce8\u518conFailed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
		// register MiPush
		MiPushRegister.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		// register HuaWei Push
		HuaWeiRegister.register(this);
	}


	/**
	 * Lets code without a Context reach the application context; this is null before onCreate.
	 */
	public static Context getContext() {
		return mContext;
	}
}
