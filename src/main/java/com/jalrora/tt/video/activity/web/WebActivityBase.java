/*
 * Holds an activity and a WebView that are set through setters, and sends startActivityForResult
 * calls to that activity so the result returns to it. setActivity has to be called before
 * getContext can return anything or either start method can be used.
 */
package com.jalrora.tt.video.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * WEBVIEW 帮助类
 */

public class WebActivityBase {
    private Activity activity;
    private WebView webView;

    public Context getContext() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * @param intent      启动
     * @param requestCode
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null options bundle means the launch uses default options.
        startActivityForResult(intent, requestCode, null);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
