package com.jalrora.tt.video.entity;

/**
 * Common reply fields. retcode 0 means success; it starts at -1 so that a reply that never
 * arrived (FilmApi returns a bare new instance) does not read as a success.
 */
public class BaseResp {
    private int retcode = -1;
    /**
     * May be null; nothing here ties it to a particular retcode.
     */
    private String message;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
