// Stand-in for Pili's PLMediaPlayer: decodes nothing. On the shared play clock (playstate.PlayClock)
// it reports the video size and prepared after prepareAsync, rendering start (info 3) on the first
// start, and completion at the end of the nominal length.
package com.pili.pldroid.player;

import android.content.Context;
import android.view.SurfaceHolder;

import playstate.PlayClock;

public class PLMediaPlayer {
    static final int VIDEO_WIDTH = 1280;
    static final int VIDEO_HEIGHT = 720;
    private static final int INFO_RENDERING_START = 3;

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

    private boolean rendered;

    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingUpdateListener;

    private final PlayClock clock = new PlayClock(new Runnable() {
        @Override
        public void run() {
            if (completionListener != null) {
                completionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    });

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

    /**
     * The listener is not kept, so no error is ever reported, whereas the library's player calls
     * it when opening or playing the source fails.
     */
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

    /**
     * The path is ignored and every source gives the same fixed 1280x720 media, unlike the
     * library, which opens the given path or URL.
     */
    public void setDataSource(String path) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        clock.state = PlayClock.PREPARING;
        clock.handler.post(new Runnable() {
            @Override
            public void run() {
                if (clock.state != PlayClock.PREPARING) {
                    return;
                }
                clock.state = PlayClock.PREPARED;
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
        if (clock.start() && !rendered) {
            rendered = true;
            if (infoListener != null) {
                infoListener.onInfo(this, INFO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        clock.pause();
    }

    public void stop() {
        clock.stop();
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
        return clock.state == PlayClock.PLAYING;
    }

    public long getDuration() {
        return clock.duration();
    }

    public long getCurrentPosition() {
        return clock.position();
    }

    public void seekTo(long target) {
        clock.seekTo(target);
    }

    public int getVideoWidth() {
        return clock.hasMedia() ? VIDEO_WIDTH : 0;
    }

    public int getVideoHeight() {
        return clock.hasMedia() ? VIDEO_HEIGHT : 0;
    }
}
