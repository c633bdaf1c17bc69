// Stand-in for Tencent TVK's TVK_IMediaPlayer: the player and its listeners, as the app calls them.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface TVK_IMediaPlayer {

    interface OnAdClickedListener {
        void onAdReturnClick(TVK_IMediaPlayer player);

        void onAdSkipClick(TVK_IMediaPlayer player, boolean isAd);

        void onAdFullScreenClick(TVK_IMediaPlayer player);

        void onAdExitFullScreenClick(TVK_IMediaPlayer player);

        void onAdWarnerTipClick(TVK_IMediaPlayer player);

        void onLandingViewClosed(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detail, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long duration);
    }

    interface OnControllerClickListener {
        void onAttationClick(TVK_PlayerVideoInfo videoInfo);

        void onBackClick(TVK_PlayerVideoInfo videoInfo);

        void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoInfo);

        void onCacheClick(TVK_PlayerVideoInfo videoInfo);

        void onFullScreenClick(TVK_PlayerVideoInfo videoInfo);

        void onFeedbackClick(TVK_PlayerVideoInfo videoInfo);

        void onScreenShotClick(TVK_PlayerVideoInfo videoInfo);

        void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);
    }

    void setOnAdClickedListener(OnAdClickedListener l);

    void setOnVideoPreparingListener(OnVideoPreparingListener l);

    void setOnVideoPreparedListener(OnVideoPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnPreAdListener(OnPreAdListener l);

    void setOnControllerClickListener(OnControllerClickListener l);

    void attachControllerView();

    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
                         String definition, long start, long end);

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPostion();

    void seekTo(int position);

    int getBufferPercent();

    boolean isPlayingAD();

    void skipAd();

    boolean hasLandingView();

    void removeAdMidPagePresent();

    boolean onTouchEvent(View view, MotionEvent event);
}
