/*
 * Holds a title, a picture and a click URI as plain strings with getters and setters.
 */
package com.jalrora.tt.video.entity;

/**
 * The video a comment was written on.
 */
public class CommentVideo {
    private String title;
    private String pic;
    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String clickuri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getClickuri() {
        return clickuri;
    }

    public void setClickuri(String clickuri) {
        this.clickuri = clickuri;
    }
}
