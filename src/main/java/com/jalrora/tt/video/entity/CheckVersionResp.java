/*
 * Extends BaseResp with one CheckVersion payload held in data, which is null until set.
 */
package com.jalrora.tt.video.entity;

public class CheckVersionResp extends BaseResp {
    private CheckVersion data;

    public CheckVersion getData() {
        return data;
    }

    public void setData(CheckVersion data) {
        this.data = data;
    }
}
