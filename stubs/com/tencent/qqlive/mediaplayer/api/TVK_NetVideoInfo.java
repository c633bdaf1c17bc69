// Stand-in for Tencent TVK's TVK_NetVideoInfo: only its recommendation type is named by the app.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_NetVideoInfo {
    public static class RecommadInfo {
    }
}
