/*
 * Wraps a PLMediaPlayer in a FrameLayout that holds the controller layout, a SurfaceView for the
 * picture, and a play/pause and a full-screen button. setVideoURI stores the address and opens a
 * fresh player. surfaceCreated opens a player or rebinds the current one as the surface appears,
 * and surfaceDestroyed unbinds it. Preparation is asynchronous, so the PLMediaPlayer listeners
 * carry the view from preparing to playing. playerState records what the player is doing and
 * targetState what callers asked for, so a pause or seek requested while preparing takes effect in
 * onPrepared. An error or stopPlayback releases the player and returns both states to idle.
 */
package com.jalrora.tt.video.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PiliPlayerView extends FrameLayout implements View.OnClickListener {
    static final String TAG = "VMediaPlayer";

    private ImageView playButton;

    private SeekBar progressBar;

    private TextView timeText;

    private View rootView;

    private View loadingView;

    private TextView loadingText;

    private Context context;

    /**
     * Cached length from getDuration; set to -1 by any call made outside a playback state.
     */
    private long duration;

    private String videoUri;

    private SurfaceView surfaceView;

    private AVOptions playerOptions;

    private ImageView coverView;

    private ImageView fullScreenButton;

    /**
     * Last surface size reported by surfaceChanged, which the video-size listener fits the picture
     * into.
     */
    private int surfaceWidth = 0;

    private int surfaceHeight = 0;

    private PLMediaPlayer mediaPlayer;

    /**
     * Seek target kept by seekTo while the player cannot seek yet. A value of 0 doubles as "none",
     * so onPrepared skips it.
     */
    private int pendingSeekPosition;

    /**
     * isInPlaybackState counts every one of these values except ERROR, IDLE and PREPARING as a
     * state in which the player can be driven.
     */
    static final int STATE_ERROR = -1;

    static final int STATE_IDLE = 0;

    static final int STATE_PREPARING = 1;

    static final int STATE_READY = 2;

    static final int STATE_PLAYING = 3;

    static final int STATE_PAUSED = 4;

    static final int STATE_STOPPED = 5;

    static final int STATE_BUFFERING = 6;

    static final int STATE_COMPLETED = 7;

    static final int STATE_RESUMING = 8;

    /**
     * Current player state, set by openVideo, onPrepared, start, pause and stopPlayback.
     */
    private int playerState = STATE_IDLE;

    /**
     * What callers last asked for. onPrepared reads it so that a pause made during preparation
     * keeps the video from starting.
     */
    private int targetState = STATE_IDLE;

    private Handler handler = new Handler() {

    };

    public PiliPlayerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PiliPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this. Inflating with attachToRoot false and then calling addView puts
     * the layout inside this FrameLayout, which is why the findViewById calls below find its
     * children.
     */
    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.player_controller, this, false);
        addView(rootView);
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(this);
        coverView = (ImageView) findViewById(R.id.coverView);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        loadingView = (View) findViewById(R.id.loadingView);
        loadingText = (TextView) findViewById(R.id.loadingViewText);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
        playerOptions = new AVOptions();
        // These options must be set before any player exists, because openVideo hands this same
        // AVOptions object to the PLMediaPlayer constructor. Each timeout is 10 * 1000 = 10000.
        playerOptions.setInteger("timeout", 10 * 1000);
        playerOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        playerOptions.setInteger("mediacodec", 1);
        // With start-on-prepared at 0, playback begins in onPrepared, which calls start() itself
        // unless a pause was asked for while preparing.
        playerOptions.setInteger("start-on-prepared", 0);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music audio focus is requested once per construction, with no listener, so later focus
        // changes are not reported to this view.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void setVideoURI(String uri) {
        videoUri = uri;
        // A player already open plays the old address, so it is released and the new one opened.
        stopPlayback();
        openVideo();
    }

    public void openVideo() {
        // broadcast pause to pause music play in player
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        // With a player already present, only the display is rebound, for example when the surface
        // is recreated. setVideoURI releases the player first, so a new address gets a new player.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            return;
        }
        try {
            // The new player gets every listener, the wake mode, the address and the display
            // before prepareAsync. onPrepared then takes over when preparation finishes.
            mediaPlayer = new PLMediaPlayer(context, playerOptions);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setDataSource(videoUri);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            // PREPARING keeps isInPlaybackState false, so until onPrepared runs, start, pause and
            // seekTo only record their requests.
            playerState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed player is released, so the next openVideo builds a new one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // ERROR also keeps isInPlaybackState false, so later calls do not touch any player.
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface either builds the player, when none exists, or rebinds the existing
            // player's display to this holder.
            openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is left in place, so the next surfaceCreated rebinds it through openVideo
            // instead of building a new one.
            detachDisplay();
        }
    };

    public void detachDisplay() {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer player, int width, int height, int sarNum, int sarDen) {
            Log.i(TAG, "onVideoSizeChanged, width = " + width + ",height = " + height);
            // A report with a zero width or height is ignored, and the surface keeps its current
            // layout.
            if (width != 0 && height != 0) {
                // Both video sides are divided by the larger of the two ratios, which fits the
                // picture inside the surface and keeps its aspect. For a 1920x1080 video on a
                // 1080x600 surface the ratios are 1.777 and 1.8, so max is 1.8 and the view
                // becomes ceil(1066.67) = 1067 by 600, centred in its parent.
                float max = Math.max((float) width / surfaceWidth, (float) height / surfaceHeight);
                int scaledWidth = (int) Math.ceil(width / max);
                int scaledHeight = (int) Math.ceil(height / max);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                surfaceView.setLayoutParams(lp);
            }
        }
    };

    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        /*
         * This method will be called asynchronously when the media file is
         * ready for playback.
         */
        @Override
        public void onPrepared(PLMediaPlayer player) {
            Log.i(TAG, "On Prepared !");
            // READY must be set first: seekTo below reaches the player only in a playback state,
            // and otherwise it would just store the position again.
            playerState = STATE_READY;
            // A seek asked for while preparing is applied now, and a pause asked for then holds.
            if (pendingSeekPosition != 0) {
                seekTo(pendingSeekPosition);
            }
            if (targetState != STATE_PAUSED) {
                // The player is started directly rather than through this view's start(), so
                // targetState is left unchanged.
                mediaPlayer.start();
                playerState = STATE_PLAYING;
            }
        }
    };

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer player, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            // Code 701 shows the loading view, and codes 3 and 702 hide it. Every other code is
            // only logged, and true is returned in every case.
            switch (what) {
            case 701:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 702:
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent + "%");
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            Log.d(TAG, "Play Completed !");
            logStatus("Play Completed !");
        }
    };

    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // Each listed code is logged with its own message, -1 with none, and any other code as
            // unknown. Every code then falls through to stopPlayback, which leaves both states
            // IDLE rather than ERROR.
            switch (errorCode) {
            case -2:
                logStatus("Invalid URL !");
                break;
            case -875574520:
                logStatus("404 resource not found !");
                break;
            case -111:
                logStatus("Connection refused !");
                break;
            case -110:
                logStatus("Connection timeout !");
                break;
            case -541478725:
                logStatus("Empty playlist !");
                break;
            case -11:
                logStatus("Stream disconnected !");
                break;
            case -5:
                logStatus("Network IO Error !");
                break;
            case -825242872:
                logStatus("Unauthorized Error !");
                break;
            case -2001:
                logStatus("Prepare timeout !");
                break;
            case -2002:
                logStatus("Read frame timeout !");
                break;
            case -1:
                break;
            default:
                logStatus("unknown error !");
                break;
            }
            stopPlayback();
            return true;
        }
    };

    public void start() {
        // In a playback state the player starts at once. Otherwise only targetState changes, and
        // onPrepared starts playback because targetState is no longer PAUSED.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
        wakeLock.acquire();
        wakeLock.release();
    }

    public void pause() {
        // Only a player that is actually playing is paused; otherwise playerState stays as it was.
        // Setting targetState still matters before preparation ends, because onPrepared then
        // declines to start.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    public long getDuration() {
        // The first positive length read from the player is cached for later calls, and a zero or
        // negative read is queried again next time. Outside a playback state, such as while
        // preparing, the cache is reset and -1 is returned.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }

        // With no player ready to report a position, 0 is returned.
        return 0;
    }

    public void seekTo(int msec) {
        // A seek in a playback state goes to the player and clears any pending target. Otherwise
        // the position waits for onPrepared, and each later call replaces it, so only the last
        // seek before preparation applies.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = msec;
        }
    }

    public boolean isPlaying() {
        // The player is asked only in a playback state, so a missing or preparing player reads as
        // not playing.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        // Without a player nothing changes, so the states stay as they were, for example ERROR
        // after a failed open. With a player, it is stopped, released and dropped, and the next
        // openVideo builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    private boolean isInPlaybackState() {
        // A non-null player is checked as well as the state, because stopPlayback and a failed
        // openVideo set it to null.
        return (mediaPlayer != null && playerState != STATE_ERROR && playerState != STATE_IDLE && playerState != STATE_PREPARING);
    }

    private void logStatus(String status) {
        Log.d("Player:", status);
    }

    public void setVideoSize(int width, int height) {
        // The same size goes to the surface and to this view. This view must already have layout
        // params, such as those from being added to a parent, because they are edited in place.
        ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
        surfaceParams.height = height;
        surfaceParams.width = width;
        surfaceView.setLayoutParams(surfaceParams);
        surfaceView.requestLayout();
        surfaceParams = this.getLayoutParams();
        surfaceParams.height = height;
        surfaceParams.width = width;
        this.setLayoutParams(surfaceParams);
        this.requestLayout();
    }

    public interface FullScreenClickListener {
        void onFullScreenClick();
    }

    /**
     * Optional; while it is null, full-screen clicks do nothing.
     */
    private FullScreenClickListener fullScreenClickListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.full_screen:
            if (fullScreenClickListener != null)
                fullScreenClickListener.onFullScreenClick();
            break;
        case R.id.play:
            // A playing video is paused. Anything else goes to start(), which also covers a player
            // still preparing.
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
            break;
        }
    }

    public void setFullScreenClickListener(FullScreenClickListener listener) {
        this.fullScreenClickListener = listener;
    }

}
