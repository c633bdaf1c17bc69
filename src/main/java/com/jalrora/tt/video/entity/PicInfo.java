/*
 * Holds two image URL strings, smallurl and url, that are independent and both null until set.
 */
package com.jalrora.tt.video.entity;

public class PicInfo {
    private String smallurl;
    private String url;

    public String getSmallurl() {
        return smallurl;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
