// Stand-in for Tencent TVK's player: decodes nothing. A play-state machine on the main thread that
// reports preparing and prepared after an open, runs a position clock while playing, reports seeks
// and completion at the end of a fixed nominal length, and has no ads.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

class PlayStateMediaPlayer implements TVK_IMediaPlayer {
    static final long DURATION_MS = 60 * 1000;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4,
            COMPLETED = 5, STOPPED = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private long position;
    private long playingSince;

    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            state = COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(PlayStateMediaPlayer.this);
            }
        }
    };

    public void setOnAdClickedListener(OnAdClickedListener l) {
    }

    public void setOnVideoPreparingListener(OnVideoPreparingListener l) {
        preparingListener = l;
    }

    public void setOnVideoPreparedListener(OnVideoPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
    }

    public void setOnInfoListener(OnInfoListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnPreAdListener(OnPreAdListener l) {
    }

    public void setOnControllerClickListener(OnControllerClickListener l) {
    }

    public void attachControllerView() {
    }

    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
                                String definition, long start, long end) {
        handler.removeCallbacksAndMessages(null);
        state = PREPARING;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparingListener != null) {
                    preparingListener.onVideoPreparing(PlayStateMediaPlayer.this);
                }
                state = PREPARED;
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(PlayStateMediaPlayer.this);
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
        }
    }

    public void pause() {
        if (state == PLAYING) {
            position = getCurrentPostion();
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
        preparingListener = null;
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public long getDuration() {
        return state == IDLE || state == PREPARING ? 0 : DURATION_MS;
    }

    public long getCurrentPostion() {
        if (state == PLAYING) {
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    public void seekTo(int target) {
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(PlayStateMediaPlayer.this);
                }
            }
        });
    }

    public int getBufferPercent() {
        return state == IDLE || state == PREPARING ? 0 : 100;
    }

    public boolean isPlayingAD() {
        return false;
    }

    public void skipAd() {
    }

    public boolean hasLandingView() {
        return false;
    }

    public void removeAdMidPagePresent() {
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }
}
