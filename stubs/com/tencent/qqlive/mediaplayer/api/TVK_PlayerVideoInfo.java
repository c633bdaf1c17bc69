// Stand-in for Tencent TVK's TVK_PlayerVideoInfo: what to play (play type, video id, album id).
package com.tencent.qqlive.mediaplayer.api;

public class TVK_PlayerVideoInfo {
    private final int playType;
    private final String vid;
    private final String cid;

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }
}
