/*
 * Splash screen that optionally shows a banner ad before it opens MainActivity and finishes. A pid
 * saved in SharedPreferences lets it skip straight to MainActivity when it is re-entered in the
 * same process. Two delayed handler messages decide when to leave: message 0 fires two seconds
 * after the first resume, and message 1 fires two seconds after an ad loads. Clicking or closing
 * the ad also leaves at once. goToMain clears any pending messages so that whichever path wins
 * opens MainActivity only once.
 */
package com.jalrora.tt.video.activity;

import android.app.droid.AdListener;
import android.app.droid.AdSize;
import android.app.droid.BannerAd;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.utils.AppInitManager;

/**
 * 启动页：展示广告后进入主界面
 */

public class LoadingActvity extends BaseActivity implements AdListener {
    private BannerAd adView;
    /**
     * Message 0 is the timeout without an ad, and it is ignored once an ad has loaded. Message 1
     * is the display period that follows a successful ad load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!adLoaded) {
                        goToMain();
                    }
                    break;
                case 1:
                    goToMain();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private RelativeLayout adContainer;
    private volatile boolean adLoaded;
    /**
     * Keeps onResume from queueing another timeout each time the activity resumes.
     */
    private boolean pending;

    /**
     * Removing all pending messages first stops a second queued message from starting MainActivity
     * again after this one.
     */
    private void goToMain() {
        handler.removeCallbacksAndMessages(null);
        Intent i = new Intent(LoadingActvity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.actvity_loading);
        super.onCreate(savedInstanceState);

        // Preferences are keyed by the class name so the stored pid belongs to this screen only.
        SharedPreferences preference = getSharedPreferences(getClass().getName() + "loading", Context.MODE_PRIVATE);

        // 进程未被杀掉
        if (preference.getInt("id", 0) == android.os.Process.myPid()) {
            goToMain();
            return;
        } else {
            // Written with commit, which stores the pid synchronously before the ad is requested.
            preference.edit().putInt("id", android.os.Process.myPid()).commit();
        }

        adContainer = (RelativeLayout) findViewById(R.id.root);
        boolean adEnabled = AppInitManager.getInstance().isAdEnabled();
        // When ads are disabled, only the two-second message 0 timeout ends the splash.
        if (adEnabled) {
            // 加载广告
            AdSize s = new AdSize(-1, -1);
            adView = new BannerAd(LoadingActvity.this, 4, s);
            adContainer.addView(adView.getView());
            adView.loadAd();
            adView.setListener(this);
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queues the timeout on the first resume only. Because goToMain clears all messages, a
        // later ad success still controls when the screen closes.
        if (!pending) {
            handler.sendEmptyMessageDelayed(0, 2000);
            pending = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued message so that a destroyed splash cannot start MainActivity
        // afterwards.
        handler.removeCallbacksAndMessages(null);

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onAdLoadSuccess() {
        // Setting this flag makes the pending message 0 do nothing, so the ad stays on screen for
        // the two seconds set by message 1.
        adLoaded = true;
        adContainer.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onAdLoadFail() {
    }

    /**
     * Leaving on click or close skips the remaining wait on either message.
     */
    @Override
    public void onAdClicked() {
        goToMain();
    }

    @Override
    public void onAdClose() {
        goToMain();
    }
}
