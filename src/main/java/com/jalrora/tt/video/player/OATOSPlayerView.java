package com.jalrora.tt.video.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Frame playing a URI with PLMediaPlayer on its own SurfaceView and exposing it to PlayerController
 * as a MediaPlayerControl, as VTVK_PlayerVideoView does for the TVK player. playState is what the
 * player is in; targetState is the last state asked for, so a start or seek asked for before the
 * player is prepared is applied once it is.
 */
public class OATOSPlayerView extends FrameLayout implements MediaController.MediaPlayerControl {
    static final String TAG = "OATOSPlayerView";
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_COMPLETED = 5;

    /**
     * Calls reach mediaPlayer only in PREPARED, PLAYING, PAUSED or COMPLETED; see
     * isInPlaybackState.
     */
    private int playState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means no seek, so a stored 0 plays from the start.
     */
    private int seekPosition;
    private int bufferPercent;
    private Uri uri;
    private SurfaceView surfaceView;
    private PLMediaPlayer mediaPlayer;
    private PlayerController controller;
    private SharedPreferences preferences;

    private PLMediaPlayer.OnCompletionListener completionListener;
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnErrorListener errorListener;

    public OATOSPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Maps each URI to the position stored by releasePlayer; setVideoURI reads it back.
        preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);
        addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Keeps the URI, dropping any player already open. The first start() opens it, so nothing is
     * fetched before playback is asked for and the listeners set until then hear it prepare.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // Read before stopPlayback, which stores nothing, so the position last saved for this URI
        // is the one sought after preparing.
        this.seekPosition = (int) preferences.getLong(uri.toString(), 0);
        stopPlayback(false);
    }

    private void openVideo() {
        try {
            mediaPlayer = new PLMediaPlayer(getContext(), new AVOptions());
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setDataSource(uri.toString());
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns, so a failure in any step above ends in ERROR
            // instead.
            playState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
        // Runs after a failure too, so if a player was built the controller is linked with its
        // controls disabled.
        attachController();
    }

    /**
     * The old controller is hidden before the swap.
     */
    public void setMediaController(PlayerController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        attachController();
    }

    private void attachController() {
        // Needs both, so whichever of openVideo and setMediaController runs second does the
        // linking.
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
            controller.setControlsEnabled(isInPlaybackState());
        }
    }

    /**
     * Stores the position under the URI, then frees the player. With clear the pending start is
     * forgotten too.
     */
    public void releasePlayer(boolean clear) {
        if (mediaPlayer != null) {
            // commit writes before returning, so the position is stored before the player is
            // released.
            preferences.edit().putLong(uri.toString(), mediaPlayer.getCurrentPosition()).commit();
        }
        stopPlayback(clear);
    }

    /**
     * Stops and frees the player without storing the position.
     */
    public void stopPlayback(boolean clear) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Back to IDLE so the control methods leave the player alone until the next open.
            playState = STATE_IDLE;
            if (clear)
                targetState = STATE_IDLE;
        }
    }

    /**
     * A tap while playing shows or hides the controller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While preparing, or after an error, taps are still consumed but change nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && controller != null) {
            toggleController();
        }
        return true;
    }

    /**
     * After completion the controller stays up until hidden.
     */
    private void toggleController() {
        if (controller.isShowing()) {
            controller.hide();
        } else if (playState == STATE_COMPLETED) {
            controller.show(Integer.MAX_VALUE);
        } else {
            controller.showDefault();
        }
    }

    @Override
    public void start() {
        // The first start after setVideoURI or a release opens the player; it is then PREPARING,
        // so playing is left to the prepared callback.
        if (mediaPlayer == null && uri != null) {
            openVideo();
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
        }
        // Recorded even when not ready, which is what lets onPrepared start playback.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
        }
        // A pause asked for before preparation keeps onPrepared from starting playback.
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 until prepared, as the duration is not known before then.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Before preparation the position is kept and applied by the prepared callback.
     */
    @Override
    public void seekTo(int millis) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(millis);
            // Cleared once sent to the player, so a pending position is applied only once.
            seekPosition = 0;
        } else {
            seekPosition = millis;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercent : 0;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && playState != STATE_ERROR
                && playState != STATE_IDLE && playState != STATE_PREPARING;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    /**
     * The player draws only while the surface exists.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Covers a surface created after openVideo, or made again after the old one was
            // destroyed.
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detached so the player does not keep drawing to a surface that is gone.
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * Applies the pending seek, then starts only if start() was asked for.
     */
    private PLMediaPlayer.OnPreparedListener internalPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            // Set first, so seekTo and start below reach the player instead of being stored again.
            playState = STATE_PREPARED;
            if (controller != null)
                controller.setControlsEnabled(true);
            // The outside listener runs before the pending seek and start.
            if (preparedListener != null)
                preparedListener.onPrepared(mp);
            // For example a stored 90000 is sought here and then reset to 0 by seekTo.
            if (seekPosition != 0)
                seekTo(seekPosition);
            if (targetState == STATE_PLAYING)
                start();
        }
    };

    private PLMediaPlayer.OnCompletionListener internalCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            playState = STATE_COMPLETED;
            // Overwrites a pending PLAYING, so nothing restarts until start() is called again.
            targetState = STATE_COMPLETED;
            if (controller != null)
                controller.show(Integer.MAX_VALUE);
            if (completionListener != null)
                completionListener.onCompletion(mp);
        }
    };

    /**
     * Both states become ERROR, so the controls stop acting on the player.
     */
    private PLMediaPlayer.OnErrorListener internalErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            playState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (controller != null)
                controller.hide();
            if (errorListener != null)
                errorListener.onError(mp, errorCode);
            return true;
        }
    };
}
