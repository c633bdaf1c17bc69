/*
 * WebView client that catches links using the app's own custom scheme and passes them to a
 * UrlListener; other links load normally. Any page that fails to load is replaced with a bundled
 * error page.
 */
package com.jalrora.tt.video.activity.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppSchemeWebViewClient extends WebViewClient {
    private UrlListener schemeListener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("dcdvideoapp://")) {
            if (schemeListener != null) {
                schemeListener.onSchemeUrl(view, url);
            }
            // Returns true even when no listener is set, so the WebView itself never tries to load
            // a scheme link.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // 加载出错时显示本地错误页
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loads the local page into the same WebView after the base handling has run.
        view.loadUrl("file:///android_asset/404.html");
    }

    public void setSchemeListener(UrlListener listener) {
        this.schemeListener = listener;
    }

}
