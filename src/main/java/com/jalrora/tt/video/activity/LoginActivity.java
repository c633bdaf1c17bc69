/*
 * Third-party login screen. A button click checks whether the platform app is installed, where
 * required, and whether the user is already authorised. Authorisation is requested first if
 * needed, and then the user's profile is fetched. The profile callback stores the platform name
 * and the profile as JSON in fields that LoginTask reads off the main thread to call
 * FilmApi.otherAccountLogin. On success the login is saved, a result is set and the screen
 * finishes. Other return codes show a toast and leave the user on the screen.
 */
package com.jalrora.tt.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.utils.LogUtils;
import com.jalrora.tt.video.utils.LoginChecker;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private UMShareAPI shareApi;
    private LoginTask loginTask;
    private String loginType;
    /**
     * Holds the profile map serialised by fastjson. It is written just before LoginTask starts,
     * and execute publishes it to the background thread.
     */
    private String loginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        shareApi = UMShareAPI.get(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.self_login).setOnClickListener(this);

        // Logs the query of any URI that launched this screen.
        Uri data = getIntent().getData();
        if (data != null)
            Log.e("umengsocial", "onCreate: " + data.getQuery());
    }

    /**
     * Each platform follows the same route: authorise if needed, and then request the profile
     * through profileListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat:
                // An app that is not installed stops the flow with a toast before any
                // authorisation is attempted.
                if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(this, "您未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!shareApi.isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
                    LogUtils.log("未授权");
                    shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    LogUtils.log("已授权");
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, profileListener);
                }
                break;
            case R.id.qq:
                if (!shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
                    Toast.makeText(this, "您未安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!shareApi.isAuthorize(this, SHARE_MEDIA.QQ)) {
                    shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                } else {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, profileListener);
                }
                break;
            case R.id.weibo:
                // This platform has no install check, so authorisation is attempted whether or not
                // its app is present.
                if (!shareApi.isAuthorize(this, SHARE_MEDIA.SINA)) {
                    shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                } else {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.SINA, profileListener);
                }
                break;
        }
    }

    /**
     * Called after an authorisation attempt. Only success goes on to the profile request, and a
     * cancel is logged without a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.log("授权成功");
            shareApi.getPlatformInfo(LoginActivity.this, platform, profileListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.log("授权失败");
            Toast.makeText(getApplication(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.log("授权失败");
        }
    };


    /**
     * Forwarding the result lets the share API deliver callbacks from platform apps that returned
     * through an activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the platform profile and starts the server login from it.
     */
    private UMAuthListener profileListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
            // Uses the lowercased enum name as the login type, so SHARE_MEDIA.SINA becomes "sina".
            loginType = shareMedia.name().toLowerCase();
            loginResponse = JSON.toJSONString(map);
            startLoginTask();
        }

        private void startLoginTask() {
            loginTask = new LoginTask();
            loginTask.execute();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
            LogUtils.log("获取用户信息失败");
            Toast.makeText(getApplication(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int i) {
            LogUtils.log("取用户信息失败");
            Toast.makeText(getApplication(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
        }
    };




    /**
     * Runs the network call in doInBackground, then handles the response on the main thread.
     */
    private class LoginTask extends AsyncTask<Void, Void, OtherAccuntLoginResp> {

        @Override
        protected OtherAccuntLoginResp doInBackground(Void... params) {
            OtherAccuntLoginReq req = new OtherAccuntLoginReq();
            // Common request fields are filled before the login-specific ones.
            RequestParamFiller.fillCommonParams(req);
            req.setLogintype(loginType);
            req.setLoginresp(loginResponse);

            FilmApi api = new FilmApi();
            return api.otherAccountLogin(req);
        }

        @Override
        protected void onPostExecute(OtherAccuntLoginResp resp) {
            super.onPostExecute(resp);

            // A retcode of 0 means success: the response is persisted through LoginChecker,
            // RESULT_OK is set and the screen closes.
            if (resp.getRetcode() == 0) {
                new LoginChecker(getApplication()).saveLogin(resp);

                // RESULT_OK lets the calling screen know a login happened. ready flags the
                // same for other screens.
                setResult(RESULT_OK);
                Toast.makeText(getApplication(), R.string.login_success, Toast.LENGTH_SHORT).show();

                MainApplication.ready = true;

                finish();
            } else if (resp.getRetcode() == -1) {
                Toast.makeText(getApplicationContext(), R.string.no_network_timeout, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Clears the reference after every outcome, whether the login succeeded or failed.
            loginTask = null;
        }
    }


}
