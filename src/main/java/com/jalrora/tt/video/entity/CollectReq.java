/*
 * Request for a collect action on an album: toMap adds albumId and action to the common fields
 * from BaseReq.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CollectReq extends BaseReq {
    private String albumId;
    private int action;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("albumId", albumId);
        // action is an int, so when it is never set it is sent as 0.
        m.put("action", action);
        return m;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
