// Stand-in for Umeng share's UMShareAPI: every platform counts as installed, and sign-in answers a
// fixed test profile for the platform chosen. A platform stays authorised once verified.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /**
     * Succeeds at once for any platform, so onError and onCancel are never called, unlike the real
     * SDK, which uses them for a refused or failed sign-in.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (this) {
            authorized.add(platform);
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", testUid(platform));
        data.put("access_token", "token-" + testUid(platform));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", testUid(platform));
        data.put("name", "测试用户-" + platform.name().toLowerCase());
        data.put("gender", "男");
        data.put("iconurl", "http://img.example/head/" + platform.name().toLowerCase() + ".png");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Results come back through the listeners; there is no platform activity to answer here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String testUid(SHARE_MEDIA platform) {
        return "test-" + platform.name().toLowerCase();
    }
}
