/*
 * Error report request: toMap adds albumid, sourcecode, content and videoorder to BaseReq's common
 * fields.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class ErrorreportReq extends BaseReq {
    private String albumid;
    private String sourcecode;
    private String content;
    private String videoorder;

    @Override
    public Map<String, Object> toMap() {
        // All four values are strings and are copied as set, with no checks for empty values.
        Map<String, Object> m = super.toMap();
        m.put("albumid", albumid);
        m.put("sourcecode", sourcecode);
        m.put("content", content);
        m.put("videoorder", videoorder);
        return m;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setSourcecode(String sourcecode) {
        this.sourcecode = sourcecode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVideoorder(String videoorder) {
        this.videoorder = videoorder;
    }
}
