/*
 * Fixed storage locations in one folder on external storage, plus changeable server,
 * object-storage endpoint and bucket settings.
 */
package com.jalrora.tt.video.config;

import android.os.Environment;

public class AppPaths {
    /**
     * The path is read once at class load, so each subfolder below stays fixed for the life of the
     * process.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+ "/newdriver";

    public static final String logDir = rootDir + "/log";
    public static final String imageDir = rootDir + "/images";
    public static final String propDir = rootDir + "/prop";
    public static final String historyDir = rootDir + "/history";
    public static final String downloadDir = rootDir + "/download";

    /**
     * These three are not final, so other code may reassign them at runtime.
     */
    public static String serverUrl = "http://api.videoservice.example";
    public static String ossEndpoint = "http://oss-cn-shenzhen.aliyuncs.com";
    public static String ossBucket = "ttz-res";
}
