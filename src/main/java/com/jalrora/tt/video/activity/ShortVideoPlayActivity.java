/*
 * Shows a short video whose album id comes from the "albumid" query parameter of the launching
 * intent's data URI. A background task fetches the video's details, then installs a detail
 * fragment and opens a player chosen by the video's open type. The player field is shared state:
 * lifecycle, key and touch callbacks forward to it whenever it is set. The sensor listener, the
 * full-screen toggle and the back handler each set the requested orientation, window flags, system
 * UI and player height together. Manual changes pause the sensor listener, and a handler message
 * re-enables it 2000 ms later.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.entity.ShortvideoPlayReq;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.ShortVideoFragment;
import com.jalrora.tt.video.player.BasePlayer;
import com.jalrora.tt.video.player.NativePlayer;
import com.jalrora.tt.video.player.PlayerCallback;
import com.jalrora.tt.video.player.TencentSdkPlayer;
import com.jalrora.tt.video.player.WebPagePlayer;
import com.jalrora.tt.video.player.WebViewPlayer;
import com.umeng.socialize.UMShareAPI;

public class ShortVideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener, PlayerCallback {

    /**
     * Non-null only while the detail request is pending; onPostExecute sets it back to null.
     */
    protected ShortVideoLoadTask loadTask;
    protected ShortVideoFragment fragment;
    private FrameLayout playerContainer;
    /**
     * Replaced on each playVideo call with a non-empty open type; stays null until then, or when
     * the open type matches none of the four known kinds.
     */
    private BasePlayer player;
    private ShortVideoOrientationListener orientationListener;
    protected String albumId;
    private boolean autoPlay = true;
    /**
     * System UI flags read in onCreate before any full-screen change, so showSystemUi can return
     * to the starting look.
     */
    private int savedUiVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tvplay);
        super.onCreate(savedInstanceState);
        savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // Without a data URI carrying a non-empty albumid there is nothing to load, so the
        // activity closes before any listener or task is created.
        if (!parseIntent()) {
            finish();
            return;
        }
        playerContainer = (FrameLayout) findViewById(R.id.player_containt);
        orientationListener = new ShortVideoOrientationListener(this);
        orientationListener.enable();
        // Keeps a second request from starting while one is still pending.
        if (loadTask == null) {
            loadTask = new ShortVideoLoadTask();
            loadTask.execute();
        }
        // Paired with onPause clearing the flag and onResume adding it again, so the screen stays
        // awake only while the activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns true only when the intent has a data URI whose albumid parameter is non-empty;
     * albumId is assigned even when the result is false.
     */
    private boolean parseIntent() {
        if (getIntent() == null || getIntent().getData() == null) {
            return false;
        }
        albumId = getIntent().getData().getQueryParameter("albumid");
        return !TextUtils.isEmpty(albumId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackRequested() {
        // In any non-portrait request, back first returns to portrait at the default player
        // height; only in portrait does it reach the fragment or close the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Rotation tracking is paused as for a manual toggle, so a device still held sideways
            // can't undo the back press; the delayed message re-enables it after 2000 ms.
            orientationListener.disable();
            setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.player_height));
            showSystemUi();
            uiHandler.sendEmptyMessageDelayed(1, 2000);
        } else if (fragment != null) {
            // The activity finishes only when this returns true; on false the press ends here with
            // no further action.
            if (fragment.hideCommentPanelIfShown()) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Immersive full screen: status and navigation bars are hidden and content is laid out behind
     * them; used each time the player goes landscape.
     */
    private void hideSystemUi() {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );

    }

    /**
     * Restores the flags captured in onCreate, adding LAYOUT_STABLE so the content area keeps its
     * size as the bars come back.
     */
    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                        savedUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Acts as a toggle: from any non-portrait request it returns to portrait, otherwise it forces
     * landscape with the player at the display's height.
     */
    @Override
    public void onFullScreenExit() {
        // Paused so the sensor cannot at once undo the manual choice; the message sent at the end
        // re-enables it after 2000 ms.
        orientationListener.disable();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showSystemUi();
            setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.player_height));
        } else {
            setFullScreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayerHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight());

            hideSystemUi();
        }
        uiHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * The cast requires the container's parent to be a RelativeLayout. The player, if any, is told
     * after the resize so its controls can match the new size.
     */
    private void setPlayerHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        params.height = height;
        playerContainer.setLayoutParams(params);
        playerContainer.requestLayout();
        playerContainer.invalidate();
        if (player != null) {
            player.updateOrientationUi();
        }
    }

    /**
     * Does nothing when the open type is empty, leaving any current player in place. Otherwise the
     * old player's container is cleared and the field dropped before a new player is built, so two
     * players never share the container.
     */
    public void playVideo(final ShortVideo shortVideoInfo, boolean autoPlay) {
        if (!TextUtils.isEmpty(shortVideoInfo.getOpenType())) {
            if (player != null) {
                player.clearContainer();
                player = null;
            }
            // The launching URI's path is handed to the player as its source; onCreate only
            // continues when parseIntent found a data URI.
            final String from = getIntent().getData().getPath();
            // Copies the four fields a player needs from the short-video record into the VideoUrl
            // shape the player constructors take.
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.setOpentype(shortVideoInfo.getOpenType());
            videoUrl.setPlayurl(shortVideoInfo.getPlayUrl());
            videoUrl.setCoverpic(shortVideoInfo.getCoverpic());
            videoUrl.setSdkInfo(shortVideoInfo.getSdkInfo());
            // Any open type other than these four creates no new player, so nothing is started
            // below.
            if (videoUrl.getOpentype().equals("newwebpage")) {
                player = new WebPagePlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("webview")) {
                player = new WebViewPlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("tencentsdk")) {
                player = new TencentSdkPlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("native")) {
                player = new NativePlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            }
            if (player != null) {
                player.openPlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.destroy();
        }
        // The sensor listener and a pending re-enable would outlive the activity.
        uiHandler.removeMessages(1);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }
    /**
     * replace swaps out whatever occupies contentPanel, so a second call does not stack fragments.
     */
    public void showFragment(ShortvideoPlayResp detailInfoResp) {
        // The fragment is kept in a field so onBackRequested can ask it whether it consumes the back
        // press.
        fragment = ShortVideoFragment.newInstance(detailInfoResp, albumId);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentPanel, fragment)
                .commit();
    }

    /**
     * Maps sensor degrees to a requested orientation. Example: 90 lies in 81–99 and requests
     * reverse landscape; 270 lies in 261–279 and requests landscape; 5 or 355 fall outside 10–350
     * and return to portrait; 45 or 180 match no band and leave the screen as it is.
     */
    private class ShortVideoOrientationListener extends OrientationEventListener {
        public ShortVideoOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // follow the device rotation only while the player allows it
            if (player != null
                    && player.allowsRotation()
                    && orientation != ORIENTATION_UNKNOWN) {
                if (orientation >= 10 && orientation <= 350) {
                    if (orientation < 100 && orientation > 80) {
                        setFullScreen(true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        Display display = getWindow().getWindowManager().getDefaultDisplay();
                        setPlayerHeight(display.getHeight());
                        hideSystemUi();
                    } else if ((orientation >= 190 || orientation <= 170) && orientation < 280 && orientation > 260) {
                        setFullScreen(true);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Display display = getWindow().getWindowManager().getDefaultDisplay();
                        setPlayerHeight(display.getHeight());
                        hideSystemUi();
                    }
                } else {
                    showSystemUi();
                    setFullScreen(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.player_height));
                }
            }
        }
    }

    /**
     * Message 1 is the delayed re-enable of the orientation listener; onDestroy removes it so it
     * cannot fire afterwards.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    orientationListener.enable();
                    break;
            }
        }
    };

    /**
     * Fetches the album's short-video details off the main thread; the loading overlay is shown
     * before the request and hidden after it, whatever the result.
     */
    private class ShortVideoLoadTask extends AsyncTask<Void, Void, ShortvideoPlayResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.network_loading_layout).setVisibility(View.VISIBLE);
        }

        @Override
        protected ShortvideoPlayResp doInBackground(Void... params) {
            ShortvideoPlayReq request = new ShortvideoPlayReq();
            // Common parameters are filled in first, then the album id is set on the same request.
            RequestParamFiller.fillCommonParams(request);
            request.setAlbumid(albumId);
            return new FilmApi().shortvideoPlay(request);
        }

        @Override
        protected void onPostExecute(ShortvideoPlayResp detailInfoResp) {
            super.onPostExecute(detailInfoResp);
            findViewById(R.id.network_loading_layout).setVisibility(View.GONE);
            // Retcode 0 with the activity still alive installs the fragment and opens the video;
            // -1 is shown as no network and any other code as a data error, and both close the
            // activity.
            if (detailInfoResp.getRetcode() == 0 && isAlive()) {
                showFragment(detailInfoResp);
                // autoPlay is false here, so the player is opened without being told to start on
                // its own.
                playVideo(detailInfoResp.getData().getShortvideoinfo(), false);
            } else if (detailInfoResp.getRetcode() == -1) {
                Toast.makeText(ShortVideoPlayActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ShortVideoPlayActivity.this, R.string.getdata_error, Toast.LENGTH_SHORT).show();
                finish();
            }
            // Cleared on every outcome, so loadTask is null whenever no request is pending.
            loadTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and, in step,
     * FLAG_LAYOUT_NO_LIMITS, so the window may extend past the screen decorations only while full
     * screen.
     */
    public void setFullScreen(boolean fullScreen) {
        PreferenceManager.getDefaultSharedPreferences(this);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        System.out.println("fullScreen的值:" + fullScreen);
        if (!fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Suspend is sent once the activity is no longer visible, after onPause has already paused the
     * player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.suspend();
        }
    }


    /**
     * The player sees each key first; the default handling runs only when the player returns false
     * or there is no player.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (player != null) {
            handled = player.handleKeyEvent(keyCode, event);
            if (!handled) {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);

        }
        return handled;
    }

    /**
     * The player sees every touch but cannot consume it; the return value always comes from the
     * default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player != null) {
            player.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

}
