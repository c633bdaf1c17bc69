/*
 * Response whose data is a single IndexData, null until set.
 */
package com.jalrora.tt.video.entity;

public class HomeResp  extends BaseResp{
    private IndexData data;

    public IndexData getData() {
        return data;
    }

    public void setData(IndexData data) {
        this.data = data;
    }
}
