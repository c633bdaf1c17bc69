/*
 * Chrome client that passes title and progress changes to a PageListener and turns web page upload
 * requests into a system content chooser started for a result. The picked file comes back only
 * when the hosting activity passes its own result to onActivityResult. That method then delivers
 * the Uri to whichever pending callback was stored and clears it. The chooser and the default
 * video poster both use the activity from the two-argument constructor; the no-argument
 * constructor leaves it unset.
 */
package com.jalrora.tt.video.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalrora.tt.video.R;

/**
 * 处理文件上传
 */

public class FileChooserChromeClient extends WebChromeClient {
    /**
     * The activity result must carry this code, or onActivityResult ignores it and the pending
     * callbacks stay stored.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    private Activity activity;
    private WebView webView;
    /**
     * Single-Uri callback used by the openFileChooser variants; the array callback below is used
     * by onShowFileChooser. Each is cleared after one delivery.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    private PageListener pageListener;

    public FileChooserChromeClient() {

    }

    public FileChooserChromeClient(Activity activity, PageListener pageListener) {
        this.activity = activity;
        this.pageListener = pageListener;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (pageListener != null) {
            pageListener.onReceivedTitle(view, title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (pageListener != null) {
            pageListener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * All three variants open the same chooser for any content type and ignore acceptType and
     * capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {

        this.fileCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

        this.fileCallback = uploadFile;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        this.fileCallback = uploadMsg;
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Passing null reuses the chooser launch while leaving no single-Uri callback pending, so
        // only the array callback receives the result. Returning true tells the WebView that a
        // value will be delivered later.
        openFileChooser(null);
        this.filesCallback = filePathCallback;
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filesCallback != null) {
                // When the user cancels or no data comes back, null is still delivered so the
                // pending request is finished. A chosen file is wrapped in a one-element array.
                Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
                filesCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filesCallback = null;
            }
            if (fileCallback != null) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {

                    result = intent.getData();
                }

                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Placeholder bitmap shown before a video starts; the cast requires the resource to be a
        // bitmap image.
        return ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.video_loading)).getBitmap();
    }

    /**
     * 主要处理标题变更及进度变更
     */
    public interface PageListener {
        /**
         * 标题改变
         *
         * @param view
         * @param title
         */
        void onReceivedTitle(WebView view, String title);

        /**
         * 进度发生变化
         *
         * @param view
         * @param newProgress
         */
        void onProgressChanged(WebView view, int newProgress);
    }
}
