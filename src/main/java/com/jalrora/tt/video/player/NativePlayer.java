/*
 * Plays a video URL natively inside the host container. It reuses WebPagePlayer's constructor,
 * history recording and back-key handling, but replaces its web-page flow. openPlayer inflates the
 * player layout and wires a PlayerController to the OATOSPlayerView. It then starts playback at
 * once or, on a non-wifi network, shows an alert and waits until the user taps continue, which
 * runs initPlayer. Playback callbacks switch between the cover image, the loading view, the
 * controller and the back button, and the back button follows the controller's visibility.
 */
package com.jalrora.tt.video.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.utils.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.PLMediaPlayer;

public class NativePlayer extends WebPagePlayer implements BasePlayer,PlayerController.FullScreenListener,PlayerController.ControllerVisibilityListener,PLMediaPlayer.OnCompletionListener,PLMediaPlayer.OnErrorListener,PLMediaPlayer.OnPreparedListener {
    private RelativeLayout layout;
    private ImageView thumbview;
    private PlayerController controller;
    private View fullScreenView;
    private OATOSPlayerView playerView;

    private int seekPosition;
    private View loadingView;
    /**
     * Set by pause and suspend from the view's playing state, and read by resume so that only a
     * video that was playing starts again.
     */
    private boolean wasPlaying;
    private View notWifiAlert;
    private View notWifiGoOn;
    private View backView;
    public NativePlayer(Activity activity, PlayerCallback callback, FrameLayout container, VideoUrl videoUrl,String albumId, String path,boolean recordOnCreate) {
        super(activity,callback, container,videoUrl,albumId,path,recordOnCreate);
    }

    @Override
    public void openPlayer() {
        layout= (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.fragment_hot_player,null,false);
        controller = new PlayerController();
        controller.setRootView(layout.findViewById(R.id.control));
        controller.setVisibilityListener(this);
        fullScreenView=layout.findViewById(R.id.full_screen);
        controller.setFullScreenListener(this);

        backView=layout.findViewById(R.id.player_back);
        backView.setOnClickListener(this);

        playerView = (OATOSPlayerView)layout.findViewById(R.id.playerView);
        notWifiGoOn=layout.findViewById(R.id.not_wifi_goon);
        notWifiAlert=layout.findViewById(R.id.not_wfi_alert_layout);
        loadingView=layout.findViewById(R.id.player_loading);
        thumbview=(ImageView)layout.findViewById(R.id.thumview);
        // The cover image is the controller's anchor, and the controller's play button hides its
        // anchor when it starts playback.
        controller.setAnchorView(thumbview);
        playerView.setVideoURI(Uri.parse(videoUrl.getPlayurl()));


        ImageLoader.getInstance().displayImage(videoUrl.getCoverpic(),thumbview);

        container.addView(layout);


        container.setBackgroundColor(Color.BLACK);
        container.invalidate();
        container.setVisibility(View.VISIBLE);

        // Playback starts right away only with no network or with wifi. On any other network type
        // the alert is shown and initPlayer waits for the continue button handled in onClick.
        if(AppConfig.getInstance().getNetworkType()==AppConfig.NETWORK_NONE||AppConfig.getInstance().getNetworkType()==AppConfig.NETWORK_WIFI) {
            initPlayer();
        }else{
            setNotWifiAlertVisible(true);
        }

    }
    /**
     * Must follow openPlayer, which creates playerView and controller. Listeners and controller
     * are attached before start so the prepared, completion and error callbacks below reach this
     * object.
     */
    public void initPlayer(){

        playerView.setOnCompletionListener(this);
        playerView.setOnPreparedListener(this);
        playerView.setOnErrorListener(this);
        playerView.setMediaController(controller);
        playerView.seekTo(seekPosition);
        playerView.start();
    }


    @Override
    public void clearContainer() {
        playerView.releasePlayer(true);
        container.removeAllViews();
    }

    @Override
    public boolean allowsRotation() {
        return true;
    }
    private void setNotWifiAlertVisible(boolean visible){
        if(visible){
            notWifiAlert.setVisibility(View.VISIBLE);
        }else{
            notWifiAlert.setVisibility(View.GONE);
        }

        notWifiGoOn.setOnClickListener(this);

    }

    @Override
    public void resume() {
        if (playerView != null) {
            if(wasPlaying){
                playerView.start();
            }

        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            wasPlaying = playerView.isPlaying();
            if(wasPlaying)
                playerView.pause();
        }
    }

    @Override
    public void destroy() {
        clearContainer();
        super.destroy();

    }

    @Override
    public void suspend() {
        // Records the playing state before pausing, so a later resume restarts only a video that
        // was playing; playerView must already exist here.
        wasPlaying = playerView.isPlaying();
        playerView.pause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_back: {
                if(callback!=null)
                callback.onBackRequested();
                break;
            }
            case R.id.not_wifi_goon:{
                initPlayer(); setNotWifiAlertVisible(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed for the caller.
        return false;
    }

    @Override
    public void updateOrientationUi() {
        super.updateOrientationUi();
        // The full-screen button shows only in portrait; in any other requested orientation it is
        // hidden.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fullScreenView.setVisibility(View.VISIBLE);
        } else {
            fullScreenView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFullScreenToggle(boolean enabled) {
        // The flag is ignored: any toggle from the controller, which always passes false, is
        // reported as a request to leave full screen.
        if (callback!= null) {
            callback.onFullScreenExit();
        }
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        if(thumbview!=null)
            thumbview.setVisibility(View.VISIBLE);
        if (controller != null) {
            controller.hide();
        }
        if(backView!=null) backView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        // The cover and loading view stay up until the player reports it is prepared; the cover is
        // hidden only when a loading view exists.
        if(loadingView!=null) {
            loadingView.setVisibility(View.GONE);
            thumbview.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
        Toast.makeText(activity,R.string.player_fail,Toast.LENGTH_SHORT).show();
        if(thumbview!=null)
            thumbview.setVisibility(View.VISIBLE);
        if (controller != null) {
            controller.hide();
        }
        if(backView!=null)backView.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the back button's space in the layout while the
        // controller is hidden.
        backView.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }
}
