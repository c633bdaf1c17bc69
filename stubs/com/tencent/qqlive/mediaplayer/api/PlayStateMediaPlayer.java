// Stand-in for Tencent TVK's player: decodes nothing. On the shared play clock (playstate.PlayClock)
// it reports preparing and prepared after an open, seeks, and completion at the end of the nominal
// length, and has no ads.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import playstate.PlayClock;

class PlayStateMediaPlayer implements TVK_IMediaPlayer {
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    private final PlayClock clock = new PlayClock(new Runnable() {
        @Override
        public void run() {
            if (completionListener != null) {
                completionListener.onCompletion(PlayStateMediaPlayer.this);
            }
        }
    });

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

    /**
     * The listener is not kept, so no error is ever reported, whereas the library's player calls
     * it when opening or playback fails.
     */
    public void setOnErrorListener(OnErrorListener l) {
    }

    /**
     * The listener is not kept, so no info events are sent, unlike the library's player.
     */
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
        clock.handler.removeCallbacksAndMessages(null);
        clock.state = PlayClock.PREPARING;
        clock.position = 0;
        clock.handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparingListener != null) {
                    preparingListener.onVideoPreparing(PlayStateMediaPlayer.this);
                }
                clock.state = PlayClock.PREPARED;
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(PlayStateMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        clock.start();
    }

    public void pause() {
        clock.pause();
    }

    public void stop() {
        clock.stop();
    }

    public void release() {
        stop();
        preparingListener = null;
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
    }

    public boolean isPlaying() {
        return clock.state == PlayClock.PLAYING;
    }

    public long getDuration() {
        return clock.duration();
    }

    public long getCurrentPostion() {
        return clock.position();
    }

    public void seekTo(int target) {
        if (!clock.seekTo(target)) {
            return;
        }
        clock.handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(PlayStateMediaPlayer.this);
                }
            }
        });
    }

    public int getBufferPercent() {
        return clock.hasMedia() ? 100 : 0;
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
