package com.jalrora.tt.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jalrora.tt.video.BuildConfig;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;

import java.util.UUID;

/**
 * The device, session and network state that every request carries (see
 * api/RequestParamFiller) and that the screens read. init(Context) reads the device once; the
 * network and the signed-in user are read on each call.
 */
public class AppConfig {

    /** getNetworkType(): no network */
    public static final int NETWORK_NONE = 0;
    /** getNetworkType(): a mobile network */
    public static final int NETWORK_MOBILE = 1;
    /** getNetworkType(): Wi-Fi */
    public static final int NETWORK_WIFI = 100;

    private static AppConfig instance = new AppConfig();

    private Context context;
    private SharedPreferences prefs;
    private int screenWidth;
    private int screenHeight;
    private int densityDpi;
    private String deviceType;
    private String imsi;
    private String carrier;
    private String androidId;
    private String uuid;
    private boolean debugMode;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("appconfig", Context.MODE_PRIVATE);

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        deviceType = this.context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";

        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = tm == null ? "" : tm.getSimOperator();
        try {
            imsi = tm == null ? "" : tm.getSubscriberId();
        } catch (SecurityException e) {
            // newer systems keep the subscriber id from ordinary apps
            imsi = "";
        }
        androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // made once per install
        uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        debugMode = prefs.getBoolean("debugMode", false);
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * The distribution channel (the build's flavour), for the ad SDK and the requests.
     */
    public String getChannelId() {
        return BuildConfig.FLAVOR;
    }

    public boolean isNetworkAvailable() {
        return getNetworkType() != NETWORK_NONE;
    }

    /**
     * @return NETWORK_WIFI (100), NETWORK_MOBILE or NETWORK_NONE (0)
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public String getConnType() {
        return String.valueOf(getNetworkType());
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDevMode() {
        return Build.MODEL;
    }

    public String getVendor() {
        return Build.MANUFACTURER;
    }

    public String getImsi() {
        return imsi;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The device token is the id made once for this install.
     */
    public String getDevToken() {
        return uuid;
    }

    /**
     * @return the signed-in user's id, or null when nobody is signed in
     */
    public String getAppUserId() {
        OtherAccuntLoginResp login = new LoginChecker(context).getLoginResp();
        if (login == null || login.getData() == null || login.getData().getUserinfo() == null) {
            return null;
        }
        return login.getData().getUserinfo().getId();
    }

    /**
     * @return the signed-in user's token, or null when nobody is signed in
     */
    public String getToken() {
        OtherAccuntLoginResp login = new LoginChecker(context).getLoginResp();
        if (login == null || login.getData() == null) {
            return null;
        }
        return login.getData().getToken();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Switches debug mode and keeps it across restarts.
     */
    public void toggleDebugMode() {
        debugMode = !debugMode;
        prefs.edit().putBoolean("debugMode", debugMode).commit();
    }

    /**
     * Requests made in debug mode are marked as test requests.
     */
    public boolean isTest() {
        return debugMode;
    }
}
