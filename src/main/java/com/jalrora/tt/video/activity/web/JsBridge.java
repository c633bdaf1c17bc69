/*
 * Exposes methods to page JavaScript under the name "ttvideo" for image preview, toasts, sharing,
 * login and reading the logged-in user. WebView calls these methods off the UI thread, so work
 * that touches views is posted with runOnUiThread. Login starts LoginActivity with request code
 * 10002, and the class also serves as an ActivityCallback reporting that code. A dispatcher such
 * as WebEventHandler can therefore route the login result back here; a successful login reloads
 * the page, which can then ask for the user info. The object also receives share results itself
 * and shows a toast for success or failure.
 */
package com.jalrora.tt.video.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.activity.ImagePagerActivity;
import com.jalrora.tt.video.activity.LoginActivity;
import com.jalrora.tt.video.activity.callback.ActivityCallback;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.entity.JavaBrigdeImagePreView;
import com.jalrora.tt.video.entity.PicInfo;
import com.jalrora.tt.video.entity.ShareData;
import com.jalrora.tt.video.utils.LoginChecker;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * JS 交互
 */

public class JsBridge implements UMShareListener, ActivityCallback {

    private Activity activity;
    private WebView webView;

    @SuppressLint("JavascriptInterface")
    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Only methods marked @JavascriptInterface are reachable from page script, for example as
        // ttvideo.webInterfaceToast(...).
        this.webView.addJavascriptInterface(this, "ttvideo");
    }

    /**
     * js 调用 app，并传递参数
     *
     * @param json
     */
    @JavascriptInterface
    public void webInterfacePreview(final String json) {
        Log.e("==", "webInterfacePreview:" + json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 图片预览

                if (!TextUtils.isEmpty(json)) {
                    // Each picture's url is collected in list order, and the index goes out as the
                    // "select" extra for the pager to open at.
                    JavaBrigdeImagePreView preview = JSON.parseObject(json, JavaBrigdeImagePreView.class);
                    if (preview.getPics() != null) {
                        ArrayList<CharSequence> pics = new ArrayList<CharSequence>();
                        for (PicInfo info : preview.getPics()) {
                            pics.add(info.getUrl());
                        }
                        Intent intent = new Intent(activity, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("data", pics);
                        intent.putExtra("select", preview.getIndex());
                        activity.startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * js 调用 app,提示
     *
     * @param json
     */
    @JavascriptInterface
    public void webInterfaceToast(final String json) {
        Log.e("==", "webInterfaceToast:" + json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 提示

                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String info = "";
                        if (obj.has("msg")) {
                            info = obj.getString("msg");
                        }
                        // Example: {"msg":"Saved","duration":1} shows a long toast. A missing
                        // duration reads as 0 and gives a short toast, and a missing msg shows
                        // empty text.
                        if (obj.optInt("duration") == 0) {
                            Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * js 调用 app，并传递参数
     *
     * @param json
     */
    @JavascriptInterface
    public void webInterfaceShare(final String json) {
        Log.e("==", "webInterfaceShare:" + json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 分享页面

                if (!TextUtils.isEmpty(json)) {
                    // Every share field is optional, and only non-empty ones are added. The sheet
                    // offers four platforms and reports back to this object's onResult, onError
                    // and onCancel.
                    ShareData info = JSON.parseObject(json, ShareData.class);
                    if (info != null) {
                        ShareAction action = new ShareAction(activity);
                        if (!TextUtils.isEmpty(info.getTitle())) {
                            action.withTitle(info.getTitle());
                        }
                        if (!TextUtils.isEmpty(info.getDescri())) {
                            action.withText(info.getDescri());
                        }
                        if (!TextUtils.isEmpty(info.getImageurl())) {
                            action.withMedia(new UMImage(activity, info.getImageurl()));
                        }
                        if (!TextUtils.isEmpty(info.getUrl())) {
                            action.withTargetUrl(info.getUrl());
                        }

                        action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(JsBridge.this)
                                .open();
                    }
                }

            }
        });
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void webInterfaceLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The request code must match getRequestCode so that the login result reaches
        // handleActivityResult.
        activity.startActivityForResult(intent, 10002);
    }

    /**
     * 返回登录信息，只给本应用服务器的页面
     */
    @JavascriptInterface
    public String webInterfaceGetLoginUserInfo() {
        LoginChecker loginChecker = new LoginChecker(activity);
        String info = "";
        // Returns an empty string unless the user is logged in and the page belongs to the API
        // host; because of the && order, the page check runs only when logged in.
        if (loginChecker.isLoggedIn() && isOwnPage()) {
            info = JSON.toJSONString(loginChecker.getLoginResp().getData().getUserinfo());
        }
        return info;
    }

    /**
     * 当前页面是否来自 FilmApi 的服务器（页面地址只能在主线程读取）
     */
    private boolean isOwnPage() {
        // WebView.getUrl must be read on the UI thread, so it is wrapped in a task posted there,
        // and get() blocks this thread until the task has run. When already on the UI thread,
        // runOnUiThread runs the task at once, so get() does not wait.
        FutureTask<String> pageUrl = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        activity.runOnUiThread(pageUrl);
        try {
            String url = pageUrl.get();
            // Only hosts are compared, so an http page and an https API address on the same host
            // match. A null page URL, or any exception while waiting or parsing, gives false.
            return url != null && Uri.parse(FilmApi.BASE_URL).getHost().equals(Uri.parse(url).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getTitle() {
        return "ttvideo";
    }

    @Override
    public int getRequestCode() {
        return 10002;
    }

    @Override
    public boolean handlePermissions(WebActivityBase activity, String[] permissions) {
        // Takes no part in permission requests.
        return false;
    }

    /**
     * 登录返回后重新加载页面，页面再通过 webInterfaceGetLoginUserInfo 取得登录用户
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login leaves the page as it is; on success, the reload lets the page fetch
        // the user info again.
        if (resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

        Log.d("plat", "platform" + platform);

        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }
}
