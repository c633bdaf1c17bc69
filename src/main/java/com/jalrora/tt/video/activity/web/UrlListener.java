package com.jalrora.tt.video.activity.web;

import android.webkit.WebView;

/**
 * url 监听器
 */

public interface UrlListener {
    /**
     * 處理scheme
     *
     * @param webView
     * @param url
     */
    void onSchemeUrl(WebView webView, String url);

}
