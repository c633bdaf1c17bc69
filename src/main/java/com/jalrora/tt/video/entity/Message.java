/*
 * Holds one message as four strings: title, picture, time and click URI, with getters and setters
 * and no logic.
 */
package com.jalrora.tt.video.entity;

public class Message {
    private String title;
    private String pic;
    /**
     * The time is kept as text; nothing here parses or orders it.
     */
    private String messagetime;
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

    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public String getClickuri() {
        return clickuri;
    }

    public void setClickuri(String clickuri) {
        this.clickuri = clickuri;
    }
}
