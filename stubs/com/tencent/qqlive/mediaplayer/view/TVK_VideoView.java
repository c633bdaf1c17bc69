// Stand-in for Tencent TVK's video view: an empty black frame, since the stand-in player decodes
// nothing. TVK_IProxyFactory.createVideoView makes it.
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class TVK_VideoView extends FrameLayout implements IVideoViewBase {

    public TVK_VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
