// Stand-in for Tencent TVK's IVideoViewBase: the view a TVK player draws into.
package com.tencent.qqlive.mediaplayer.view;

public interface IVideoViewBase {
}
