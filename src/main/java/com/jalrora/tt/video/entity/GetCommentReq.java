/*
 * Request for one page of comments for an album and video order: toMap adds albumid, videoorder
 * and pageNo to the common fields.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class GetCommentReq extends BaseReq {
    private String albumid;
    private String videoorder;
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("albumid", albumid);
        m.put("videoorder", videoorder);
        // An unset pageNo is sent as 0.
        m.put("pageNo", pageNo);
        return m;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setVideoorder(String videoorder) {
        this.videoorder = videoorder;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
