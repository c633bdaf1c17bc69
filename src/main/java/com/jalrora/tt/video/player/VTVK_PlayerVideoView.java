/*
 * Wraps an SDK video view and media player in a FrameLayout and exposes them as a
 * MediaController.MediaPlayerControl, so PlayerController can drive playback and seeking. Two
 * state fields are kept: playState for what the player is doing, and targetState for what was last
 * asked. That way, start, pause and seekTo called before preparation are recorded and then applied
 * by the internal prepared listener. The SDK reports to internal listeners, which update state and
 * the controller first and then forward to the listeners set from outside. Positions are saved in
 * SharedPreferences under the video id when the player is released, and read back by
 * setVideoSource.
 */
package com.jalrora.tt.video.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VTVK_PlayerVideoView extends FrameLayout implements View.OnClickListener,MediaController.MediaPlayerControl {
    static final String TAG = "VTVK_PlayerVideoView";
    static final int  STATE_ERROR 			= -1;
    static final int  STATE_IDLE			= 0;
    static final int  STATE_PREPARING  		= 1;
    static final int  STATE_PREPARED		= 2;
    static final int  STATE_PLAYING			= 3;
    static final int  STATE_PAUSED			= 4;
    static final int  STATE_COMPLETED		= 5;
    static final int  STATE_STARTING        = 6;
    static final int  STATE_SEEKING         = 7;
    static final int  STATE_BUFFERING       = 8;

    private Context context;

    /**
     * playState follows the player; targetState keeps the last request from start, pause,
     * completion or error, and survives releasePlayer(false).
     */
    private int playState;
    private int targetState;
    /**
     * Cached once the player reports a positive length, and reset to -1 whenever it is read
     * outside a playback state.
     */
    private int duration;
    /**
     * A seek requested before playback could accept it, applied by the prepared listener; 0 means
     * none is pending.
     */
    private int seekPosition;
    private int savedPosition;
    private String videoId;
    private String albumId;


    private TVK_IMediaPlayer mediaPlayer = null;
    private IVideoViewBase videoView = null;

    private TVK_UserInfo userInfo = null;
    private TVK_PlayerVideoInfo videoInfo = null;
    private TVK_IProxyFactory proxyFactory = null;
    private PlayerController controller;
    /**
     * A private preferences file named after TAG, holding one long position per video id.
     */
    private SharedPreferences preferences;


    private TVK_IMediaPlayer.OnCompletionListener completionListener;   //用户设置的播放完成监听器
    private TVK_IMediaPlayer.OnErrorListener errorListener;   //用户设置的播放错误监听器

    private TVK_IMediaPlayer.OnAdClickedListener adClickedListener;   //用户设置的广告点击监听器
    private TVK_IMediaPlayer.OnVideoPreparingListener preparingListener;   //用户设置的准备监听器
    private TVK_IMediaPlayer.OnVideoPreparedListener preparedListener;   //用户设置的准备监听器
    private TVK_IMediaPlayer.OnInfoListener infoListener;       //用户的info监听器

    public VTVK_PlayerVideoView(Context context) {
        this(context, null);
    }

    public VTVK_PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    /**
     * The media player is created on this view's SDK video view, which fills the frame. Both
     * states start idle, so attached controls stay disabled until preparation.
     */
    protected void initView() {     //准备视频显示组件
        preferences=context.getSharedPreferences(TAG,Context.MODE_PRIVATE);
        proxyFactory = TVK_SDKMgr.getProxyFactory();
        this.videoView = proxyFactory.createVideoView(this.context);
        this.mediaPlayer = proxyFactory.createMediaPlayer(this.context, this.videoView);
        // The SDK view fills this frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View playerView = (View)this.videoView;
        playerView.setLayoutParams(params);
        playerView.setVisibility(View.VISIBLE);
        this.addView(playerView);
        this.setBackgroundColor(Color.BLACK);
        this.invalidate();
        this.setVisibility(VISIBLE);
        this.playState = STATE_IDLE;
        this.targetState = STATE_IDLE;
    }
    public void setVideoSource(String id, String album) {
        this.videoId = id;
        this.albumId = album;
        if (TextUtils.isEmpty(album)) {
        }
        // resume from the position stored when the player was last released
        this.seekPosition=(int)preferences.getLong(id,0);
        openVideo();


    }
    public void openVideo(){
        final String  loginCookie = "";
        final int     playType = 2;
        final long    startPosition = 0;
        final long    endPosition = 0;
        this.userInfo = new TVK_UserInfo(loginCookie,"");
        this.videoInfo = new TVK_PlayerVideoInfo(playType, this.videoId,this.albumId);
        // releasePlayer and stopAndRelease drop the player; a new one is made on the same view.
        if (mediaPlayer == null) {
            mediaPlayer = proxyFactory.createMediaPlayer(this.context, this.videoView);
        }

        mediaPlayer.setOnAdClickedListener(adClickedListener);
        mediaPlayer.setOnVideoPreparingListener(preparingListener);
        // Prepared, completion, error and info go through the internal wrappers, so state changes
        // happen before the outside listeners run. The preparing and ad-click listeners are handed
        // straight to the player, and seek completion gets an empty listener.
        mediaPlayer.setOnVideoPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        mediaPlayer.setOnInfoListener(internalInfoListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

        // Binds any controller already set to this view. Its controls are enabled only if the
        // state is already a playback state; otherwise internalPreparedListener enables them.
        attachController();

        mediaPlayer.openMediaPlayer(this.context, this.userInfo, this.videoInfo , "", startPosition, endPosition);


    }
    public void setMediaController(PlayerController controller) {
        // The old controller is hidden before being replaced so it does not stay on screen.
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        attachController();
    }

    private void attachController() {
        if (mediaPlayer!=null && controller != null) {
            controller.setMediaPlayer(this);
            controller.setControlsEnabled(isInPlaybackState());
        }
    }

    /**
     * Stops before releasing and resets both states but stores no position, so the next
     * setVideoSource for this id resumes from whatever releasePlayer last saved.
     */
    public void stopAndRelease(){
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }
    public void releasePlayer(boolean clear) {  //实现释放方法
        if (mediaPlayer != null) {
            long position=mediaPlayer.getCurrentPostion();
            // commit writes synchronously under the current videoId, so the position is stored
            // before the player is dropped.
            preferences.edit().putLong(this.videoId, position).commit();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = STATE_IDLE;         //重置播放状态，以便重新初始化
            // With clear false, targetState is kept, so a pause requested before release still
            // makes the reopened video pause when prepared.
            if(clear)
                targetState = STATE_IDLE;   //用户手动清空，重置播放等待状态
        }
    }


    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && controller != null) {
            toggleController();
        }
        // Toggles the controller but returns false so the trackball event is not consumed.
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys never toggle the controller and go straight to the
        // superclass.
        boolean shouldShow = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && shouldShow && controller != null) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                // Play/pause and headset keys toggle playback and are consumed; pausing shows the
                // bar with its default timeout, and starting hides it.
                if (mediaPlayer.isPlaying()) {
                    pause();
                    controller.showDefault();
                }else {
                    start();
                    controller.hide();
                }
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                controller.showDefault();
            }else {
                toggleController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void toggleController() {
        if (controller.isShowing()) {
            controller.hide();
        }else {
            // After completion the bar is shown with Integer.MAX_VALUE so it effectively stays
            // until hidden.
            if (targetState ==STATE_COMPLETED){
                controller.show(Integer.MAX_VALUE);
            }else{
                controller.showDefault();
            }
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
        }
        // targetState is set even when the player cannot start yet, so the prepared listener
        // starts it later.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playState = STATE_PAUSED;
            }
        }
        // Likewise, a pause before preparation makes the prepared listener pause instead of
        // starting.
        targetState = STATE_PAUSED;
    }



    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // Only a positive length is cached, so while the SDK reports 0 or less, each call asks
            // again.
            if (duration > 0) {
                return duration;
            }
            duration = (int) mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int)mediaPlayer.getCurrentPostion();
        }
        return 0;
    }

    @Override
    public void seekTo(int millis) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(millis);
            // A seek during playback goes straight to the player and clears any pending one.
            // Otherwise it is kept for the prepared listener, overwriting an earlier pending seek.
            seekPosition=0;
        }else{
            seekPosition=millis;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isPlayingAd(){
        return mediaPlayer.isPlayingAD();
    }

    @Override
    public int getBufferPercentage() {
        // Checks only that a player exists, not the state, so a buffer percentage can be read
        // while preparing.
        if (mediaPlayer != null) {
            return  mediaPlayer.getBufferPercent();
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        // Any state other than error, idle and preparing counts, including prepared, playing,
        // paused and completed.
        return (mediaPlayer!= null && playState != STATE_ERROR
                && playState != STATE_IDLE && playState != STATE_PREPARING);
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (isInPlaybackState() && controller != null) {
            toggleController();
        }
    }

    public void setOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener l){
        this.preparingListener=l;
    }

    public void setOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnErrorListener(TVK_IMediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    public void setOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener l){
        this.adClickedListener = l;
    }

    public void setOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener l) {
        this.preparedListener = l;
    }

    public void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }
    public boolean hasLandingView(){ return mediaPlayer.hasLandingView(); }
    public void removeAdMidPage(){ mediaPlayer.removeAdMidPagePresent(); }


    private TVK_IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new TVK_IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(TVK_IMediaPlayer mp) {
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparedListener internalPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(TVK_IMediaPlayer mp) {
            // The outside listener runs before playState becomes STATE_PREPARED and before
            // controls are enabled.
            if (preparedListener!=null)
                preparedListener.onVideoPrepared(mp);

            playState = STATE_PREPARED;
            if (controller != null)
                controller.setControlsEnabled(true);
            if (targetState == STATE_PAUSED)  //when open movie , if user hit pause , we shoud pause instant
                mediaPlayer.pause();
            else {
                // The pending seek is copied and applied after start; since the state is now
                // prepared, seekTo sends it to the player and resets seekPosition to 0.
                int seek=seekPosition;
                mediaPlayer.start();
                if(seek!=0){
                    seekTo(seek);
                }
            }
        }
    };

    private TVK_IMediaPlayer.OnCompletionListener internalCompletionListener = new TVK_IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(TVK_IMediaPlayer mp) {
            playState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (controller != null) {
                // The bar stays up after the video ends; toggleController uses the same timeout
                // while targetState is STATE_COMPLETED.
                controller.show(Integer.MAX_VALUE);
            }
            if (completionListener !=null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };


    private TVK_IMediaPlayer.OnErrorListener internalErrorListener = new TVK_IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail, Object info) {
            Log.d(TAG, "Error: " + detail);
            playState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (controller != null) {
                controller.hide();
            }
            if (errorListener!=null){
                // The outside listener's result has no effect: this handler returns true either
                // way.
                if (errorListener.onError(mediaPlayer, model, what, extra, detail, info))
                {
                }
            }
            return true;
        }
    };


    private TVK_IMediaPlayer.OnInfoListener internalInfoListener = new TVK_IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {
            Log.e("==","i =" + what + " " + extra);
            if (infoListener != null) {
                infoListener.onInfo(player,what,extra);
            }
            // Returns false whatever the outside listener does.
            return false;
        }
    };


}
