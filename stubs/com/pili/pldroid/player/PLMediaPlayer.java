// Stand-in for Pili's PLMediaPlayer: decodes nothing. A play-state machine on the main thread that
// reports the video size and prepared after prepareAsync, rendering start (info 3) on the first
// start, runs a position clock while playing and reports completion at the end of a fixed nominal
// length.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class PLMediaPlayer {
    static final long DURATION_MS = 60 * 1000;
    static final int VIDEO_WIDTH = 1280;
    static final int VIDEO_HEIGHT = 720;
    private static final int INFO_RENDERING_START = 3;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4,
            COMPLETED = 5, STOPPED = 6;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer player, int percent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private boolean rendered;
    private long position;
    private long playingSince;

    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingUpdateListener;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            state = COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setDataSource(String path) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(PLMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(PLMediaPlayer.this, 100);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(PLMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            if (state == COMPLETED) {
                position = 0;
            }
            state = PLAYING;
            playingSince = SystemClock.uptimeMillis();
            handler.postDelayed(complete, DURATION_MS - position);
            if (!rendered) {
                rendered = true;
                if (infoListener != null) {
                    infoListener.onInfo(this, INFO_RENDERING_START, 0);
                }
            }
        }
    }

    public void pause() {
        if (state == PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(complete);
            state = PAUSED;
        }
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
        state = STOPPED;
    }

    public void release() {
        stop();
        preparedListener = null;
        videoSizeChangedListener = null;
        completionListener = null;
        infoListener = null;
        bufferingUpdateListener = null;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public long getDuration() {
        return state == IDLE || state == PREPARING ? 0 : DURATION_MS;
    }

    public long getCurrentPosition() {
        if (state == PLAYING) {
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    public void seekTo(long target) {
        if (state == IDLE || state == PREPARING || state == STOPPED) {
            return;
        }
        boolean playing = state == PLAYING;
        pause();
        position = Math.max(0, Math.min(target, DURATION_MS));
        if (state == COMPLETED) {
            state = PAUSED;
        }
        if (playing) {
            start();
        }
    }

    public int getVideoWidth() {
        return state == IDLE || state == PREPARING ? 0 : VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return state == IDLE || state == PREPARING ? 0 : VIDEO_HEIGHT;
    }
}
