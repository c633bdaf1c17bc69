/*
 * Handles two kinds of events for a web page host. Scheme URLs are opened with an ACTION_VIEW
 * intent in whatever app handles them, and activity results are routed by request code to a
 * registered ActivityCallback. The hosting activity has to pass its onActivityResult here for
 * callbacks such as JsBridge to see results like a finished login.
 */
package com.jalrora.tt.video.activity.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jalrora.tt.video.activity.callback.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理事件
 */

public class WebEventHandler implements ActivityResultListener, UrlListener {
    private List<ActivityCallback> listeners = new ArrayList<>();
    private Activity activity;
    private WebActivityBase webActivityBase = new WebActivityBase();

    public WebEventHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理scheme
     *
     * @param webView
     * @param url
     */
    @Override
    public void onSchemeUrl(WebView webView, String url) {

        // Null or blank URLs are ignored without starting anything.
        if (url == null || url.trim().equals("")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no installed app handles the URL, the exception is swallowed and the click does
        // nothing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有能打开这个链接的页面
        }
    }

    /**
     * 增加listener 回调
     *
     * @param listener
     * @return
     */
    public boolean addListener(ActivityCallback listener) {
        // Duplicates are allowed; removeListener then removes only the first copy.
        return listeners.add(listener);
    }

    /**
     * 移除listener 回调
     *
     * @param listener
     * @return
     */
    public boolean removeListener(ActivityCallback listener) {
        return listeners.remove(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first listener in registration order whose code matches gets the result, and the
        // break keeps later matches from seeing it. A result whose code matches no listener is
        // dropped.
        for (ActivityCallback listener : listeners) {
            if (listener.getRequestCode() == requestCode) {
                listener.handleActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

}
