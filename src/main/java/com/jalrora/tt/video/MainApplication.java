/*
 * Sets up the app on each process start: first its own services, then the third-party SDKs. It
 * also exposes the running instance through a static getter. onCreate runs initCore before
 * initThirdParty, so AppConfig and the stored settings are loaded before the SDK setup reads the
 * channel id from AppConfig. initCore also configures logging and the shared ImageLoader with an
 * on-disk cache. MultiDex is installed in attachBaseContext, which Android calls before onCreate.
 */
package com.jalrora.tt.video;

import android.app.Application;
import android.app.droid.i;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.jalrora.tt.video.config.AppPaths;
import com.jalrora.tt.video.config.AppSettings;
import com.jalrora.tt.video.task.PushTokenThread;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.CrashLogger;
import com.jalrora.tt.video.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

public class MainApplication extends Application {

	public static final String tvkSdkKey = "YOUR_TVK_SDK_KEY";

	/**
	 * Set once in onCreate; getInstance returns null before then.
	 */
	private static MainApplication instance;
	
	public static volatile boolean ready = false;
	
	public static synchronized Application getInstance(){  
        return instance;  
    } 
	
	@Override
    public void onCreate() {
        super.onCreate();
        // Stored before any init step, so code called during initialisation can already reach the
        // instance through getInstance.
        instance = this;
		initCore();
        initThirdParty();
    }
	
	private void initThirdParty() {
		i.a("YOUR_AD_APP_ID");
		i.b("" + AppConfig.getInstance().getChannelId());
		i.a(this);
		
		Config.DEBUG = BuildConfig.DEBUG;
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UMShareAPI.get(this);
		// The final false turns Bugly's debug mode off.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        new PushTokenThread(this).start();
		
		TVK_SDKMgr.setDebugEnable(false);
		TVK_SDKMgr.initSdk(this, tvkSdkKey, "");
	}

    private void initCore(){
        try {
            CrashLogger.getInstance().register();

			// 初始化AppConfig
			AppConfig.getInstance().init(this);
			AppSettings.getInstance().load(this);
			// Whether logcat output is on comes from the stored settings, which is why
			// AppSettings.load must run before LogUtils.init.
			boolean debug = AppSettings.getInstance().isLogcatEnabled();
			LogUtils.init(this, AppPaths.logDir + "/log_" + getPackageName() + ".txt", LogUtils.LogMode.MODE_SDCARD, true, -503316480L, 1, debug);
			
			File imageCacheDir = new File(AppPaths.imageDir);
			// The directory is created up front because LruDiskCache is built on it right after;
			// the result of mkdirs is not checked.
			if(!imageCacheDir.exists()) {
				imageCacheDir.mkdirs();
			}
			// Cached files are named by the URL's hash code, and the cache is capped at the given
			// byte size; this constructor can throw IOException, which the catch below handles.
			LruDiskCache diskCache = new LruDiskCache(imageCacheDir, new HashCodeFileNameGenerator(), 535298048L);

            // Loader threads run at priority 3, only one decoded size per image is kept in memory,
            // and queued tasks are served newest first, so images for views just scrolled to start
            // before older requests.
            ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(3)
                    .diskCache(diskCache)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

			ImageLoader.getInstance().init(loaderConfig);
			
			AppInitManager.getInstance().init(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can be loaded by the time
		// initialisation starts.
		MultiDex.install(this);
	}
}
