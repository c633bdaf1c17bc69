/*
 * Plain holder with a getter and setter per field and no checks, so every field is null until set
 * and a share built from it may lack its picture or link.
 */
package com.jalrora.tt.video.entity;

/**
 * What a share button sends: title, text, picture and link.
 */
public class ShareData {
    private String title;
    private String descri;
    private String imageurl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
