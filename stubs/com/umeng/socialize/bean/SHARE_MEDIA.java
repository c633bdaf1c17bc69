// Stand-in for Umeng share's SHARE_MEDIA: the platforms the app offers for sign-in and share.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms here; Umeng's enum has many more, such as QZONE.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
