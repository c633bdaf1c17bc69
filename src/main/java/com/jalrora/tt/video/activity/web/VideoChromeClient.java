/*
 * Adds fullscreen video reporting to the file-chooser chrome client: a CustomViewListener is told
 * when the WebView shows or hides its fullscreen view. In both callbacks the base handling runs
 * first, and without a listener the calls only reach the base class.
 */
package com.jalrora.tt.video.activity.web;

import android.app.Activity;
import android.view.View;

public class VideoChromeClient extends FileChooserChromeClient {

    private CustomViewListener customViewListener;

    public VideoChromeClient(Activity activity, PageListener pageListener) {
        super(activity, pageListener);
    }

    public void setCustomViewListener(CustomViewListener listener) {
        this.customViewListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (customViewListener != null) {
            // The listener gets the view to place on screen and the callback it uses to tell the
            // WebView that fullscreen was closed.
            customViewListener.onCustomViewShow(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customViewListener != null) {
            customViewListener.onCustomViewHide();
        }

    }

    /**
     * 处理全屏视频的显示与隐藏
     */
    public interface CustomViewListener {

        /**
         * 隐藏全屏
         */
        void onCustomViewHide();

        /**
         * video 全屏
         *
         * @param view
         * @param callback
         */
        void onCustomViewShow(View view, CustomViewCallback callback);

    }
}
