// Stand-in for Tencent TVK's TVK_UserInfo: the viewer's account for a play request.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {
    private final String loginCookie;
    private final String uin;

    public TVK_UserInfo(String loginCookie, String uin) {
        this.loginCookie = loginCookie;
        this.uin = uin;
    }
}
