package com.jalrora.tt.video.entity;

/**
 * Play information for an SDK player: the video id the player loads.
 */
public class SdkPlayInfo {
    /**
     * Passed on as text; its format is not checked here.
     */
    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
