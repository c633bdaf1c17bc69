/*
 * Request whose toMap adds albumid to the BaseReq map; if setAlbumid was never called, the value
 * put is null.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class ShortvideoPlayReq extends BaseReq {
    private String albumid;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("albumid", albumid);
        return m;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }
}
