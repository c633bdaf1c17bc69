// Stand-in for Tencent TVK's TVK_SDKMgr: nothing to register with; its factory makes the stand-in
// views and players (a play-state machine that decodes nothing).
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_VideoView;

public class TVK_SDKMgr {
    private static final TVK_IProxyFactory factory = new TVK_IProxyFactory() {
        @Override
        public IVideoViewBase createVideoView(Context context) {
            return new TVK_VideoView(context);
        }

        @Override
        public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
            return new PlayStateMediaPlayer();
        }
    };

    public static void setDebugEnable(boolean enable) {
    }

    public static void initSdk(Context context, String appKey, String extra) {
    }

    public static TVK_IProxyFactory getProxyFactory() {
        return factory;
    }
}
