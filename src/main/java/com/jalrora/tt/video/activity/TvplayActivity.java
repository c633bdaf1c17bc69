/*
 * Hosts an album's detail page and its player, taking the album id and an optional play order from
 * the "albumid" and "playorder" query parameters of the launching data URI. A background task
 * loads the album details and installs a grid fragment; it does not start playback itself.
 * playVideo builds a player for a given VideoUrl according to its open type and places it in the
 * shared container. Lifecycle, key and touch callbacks forward to that player when one exists. The
 * sensor listener, the full-screen toggle and the back handler keep orientation, window flags,
 * system UI and player height in step, and manual changes pause the sensor for 2000 ms.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.GetAlbumDetailReq;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.fragment.AlbumGridFragment;
import com.jalrora.tt.video.player.BasePlayer;
import com.jalrora.tt.video.player.PlayerCallback;
import com.umeng.socialize.UMShareAPI;

public class TvplayActivity extends BaseFragmentActivity implements View.OnClickListener, PlayerCallback {

    /**
     * Set while the album request is pending; onPostExecute sets it back to null.
     */
    protected TvplayLoadTask loadTask;
    protected AlbumDetailFragment fragment;
    private FrameLayout playerContainer;
    /**
     * Null until playVideo is called with a recognised open type; each later call with a non-empty
     * open type replaces it.
     */
    private BasePlayer player;
    private TvplayOrientationListener orientationListener;
    protected String albumId;
    /**
     * Stays null unless the URI carries a non-empty playorder; it is then passed to the grid
     * fragment as is.
     */
    protected String playOrder;
    private boolean autoPlay = true;
    /**
     * Decor view flags read in onCreate before any full-screen change, so showSystemUi can bring
     * back the starting state.
     */
    private int savedUiVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tvplay);
        super.onCreate(savedInstanceState);
        savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // An intent without a usable albumid closes the activity before the listener, the task or
        // the screen-on flag are set up.
        if (!parseIntent()) {
            finish();
            return;
        }
        playerContainer = (FrameLayout) findViewById(R.id.player_containt);
        orientationListener = new TvplayOrientationListener(this);
        orientationListener.enable();
        // Prevents a second request while the first is still pending.
        if (loadTask == null) {
            loadTask = new TvplayLoadTask();
            loadTask.execute();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns true only for a data URI with a non-empty albumid. playOrder is set only for a
     * non-empty playorder, so an empty one leaves it null.
     */
    private boolean parseIntent() {
        if (getIntent() == null || getIntent().getData() == null) {
            return false;
        }
        Uri data = getIntent().getData();
        albumId = data.getQueryParameter("albumid");
        if (!TextUtils.isEmpty(data.getQueryParameter("playorder"))) {
            playOrder = data.getQueryParameter("playorder");
        }
        return !TextUtils.isEmpty(albumId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackRequested() {
        // Back leaves landscape first; only in portrait is it passed to the fragment or allowed to
        // close the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Sensor rotation is paused as for a manual toggle, so a device still held sideways
            // can't undo the back press; the delayed message re-enables it after 2000 ms.
            orientationListener.disable();
            setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.player_height));
            showSystemUi();
            uiHandler.sendEmptyMessageDelayed(1, 2000);
        } else if (fragment != null) {
            // Finishes only when this call returns true; on false the press is used up with
            // nothing else done.
            if (fragment.hideCommentPanelIfShown()) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Hides the status and navigation bars in immersive mode and lets content extend under them;
     * called whenever the player goes landscape.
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
     * Brings back the flags saved in onCreate plus LAYOUT_STABLE, so the layout keeps its size as
     * the bars reappear.
     */
    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                savedUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Toggles between portrait at the default player height and landscape at the display's height,
     * depending on the current requested orientation.
     */
    @Override
    public void onFullScreenExit() {
        // Paused so the device's physical position cannot at once reverse the toggle; the delayed
        // message below turns it back on after 2000 ms.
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
     * Requires the container's parent to be a RelativeLayout for the cast. The player, if present,
     * is told after the new height is applied.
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
     * Ignores a VideoUrl with an empty open type and leaves any current player in place. Otherwise
     * the previous player's container is cleared first, so only one player ever occupies it.
     */
    public void playVideo(final VideoUrl videoUrl, boolean autoPlay) {
        if (!TextUtils.isEmpty(videoUrl.getOpentype())) {
            if (player != null) {
                player.clearContainer();
                player = null;
            }
            // The full launching URI, query included, is passed to the player as its source;
            // onCreate only continues when this URI exists.
            final String from = getIntent().getData().toString();
            // An unmatched open type leaves no player, so nothing is started below.
            if (videoUrl.getOpentype().equals("newwebpage")) {
                player = new com.jalrora.tt.video.player.WebPagePlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("webview")) {
                player = new com.jalrora.tt.video.player.WebViewPlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("tencentsdk")) {
                player = new com.jalrora.tt.video.player.TencentSdkPlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            } else if (videoUrl.getOpentype().equals("native")) {
                player = new com.jalrora.tt.video.player.NativePlayer(this, this, playerContainer, videoUrl, albumId, from, autoPlay);
            }
            if (player != null) {
                player.openPlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed first, then the pending re-enable and the sensor listener are
        // shut down.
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
     * AlbumGridFragment.newInstance returns a value assignable to this field; replace swaps out
     * whatever occupies contentPanel, so repeated calls do not stack fragments.
     */
    public void showFragment(AlbumDetailResp detailInfoResp) {
        // The reference is kept so onBackRequested can ask the fragment whether it consumes the back
        // press.
        fragment = AlbumGridFragment.newInstance(detailInfoResp, albumId,playOrder);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentPanel, fragment)
                .commit();
    }

    /**
     * Turns sensor degrees into a requested orientation. Example: 85 lies in 81–99 and requests
     * reverse landscape; 265 lies in 261–279 and requests landscape; 3 or 352 fall outside 10–350
     * and return to portrait; 120 matches no band and changes nothing.
     */
    private class TvplayOrientationListener extends OrientationEventListener {
        public TvplayOrientationListener(Context context) {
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
     * Handles message 1, the delayed re-enable of the orientation listener; onDestroy removes any
     * pending copy.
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
     * Loads the album details off the main thread, showing the loading overlay before the request
     * and hiding it afterwards in every case.
     */
    private class TvplayLoadTask extends AsyncTask<Void, Void, AlbumDetailResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.network_loading_layout).setVisibility(View.VISIBLE);
        }

        @Override
        protected AlbumDetailResp doInBackground(Void... params) {
            GetAlbumDetailReq request = new GetAlbumDetailReq();
            // Common parameters go in first, then the album id is added to the same request.
            RequestParamFiller.fillCommonParams(request);
            request.setAlbumId(albumId);
            return new FilmApi().getAlbumDetail(request);
        }

        @Override
        protected void onPostExecute(AlbumDetailResp detailInfoResp) {
            super.onPostExecute(detailInfoResp);
            findViewById(R.id.network_loading_layout).setVisibility(View.GONE);
            // Retcode 0 with the activity alive only installs the fragment; -1 is shown as no
            // network and any other code as a data error, and both of those finish the activity.
            if (detailInfoResp.getRetcode() == 0 && isAlive()) {
                showFragment(detailInfoResp);
            } else if (detailInfoResp.getRetcode() == -1) {
                Toast.makeText(TvplayActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(TvplayActivity.this, R.string.getdata_error, Toast.LENGTH_SHORT).show();
                finish();
            }
            // Reset on every outcome, so the field is null whenever no request is pending.
            loadTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the share SDK receives results from screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes, and together with it
     * FLAG_LAYOUT_NO_LIMITS, so the two always change as a pair.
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

    /**
     * The screen-on flag is added again here because onPause removes it while the activity is in
     * the background.
     */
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
     * Suspend is sent when the activity stops being visible; by then onPause has already paused
     * the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.suspend();
        }
    }


    /**
     * Keys go to the player first; the default handling runs only when the player declines or
     * there is no player.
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
     * The player is shown every touch, but its result is ignored; the return value always comes
     * from the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player != null) {
            player.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


}
