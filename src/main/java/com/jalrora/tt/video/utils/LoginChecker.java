package com.jalrora.tt.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;

/**
 * Keeps the signed-in user's login reply across restarts, as JSON in SharedPreferences.
 */
public class LoginChecker {

    private static final String PREFS = "login";
    private static final String KEY = "loginResp";

    private SharedPreferences prefs;

    public LoginChecker(Context context) {
        // The application context is used so that the checker never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveLogin(OtherAccuntLoginResp resp) {
        // commit writes synchronously, so the login is stored by the time this returns, and the
        // caller waits for the disk.
        prefs.edit().putString(KEY, JSON.toJSONString(resp)).commit();
    }

    /**
     * @return the saved reply, or null when nobody is signed in
     */
    public OtherAccuntLoginResp getLoginResp() {
        String json = prefs.getString(KEY, null);
        // This covers both a missing key and an empty stored string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, OtherAccuntLoginResp.class);
    }

    public boolean isLoggedIn() {
        // Each call parses the stored JSON again.
        return getLoginResp() != null;
    }

    public void clear() {
        prefs.edit().remove(KEY).commit();
    }
}
