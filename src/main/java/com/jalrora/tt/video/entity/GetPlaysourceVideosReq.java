/*
 * Request for a page of videos, adding album id, source code, page number and a client list string
 * to the map built by BaseReq.toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class GetPlaysourceVideosReq extends BaseReq {
    private String albumId;
    private String soucecode;
    private int pageNo;
    private String clientsdklist;

    @Override
    public Map<String, Object> toMap() {
        // Map keys are string literals, not derived from field names, so renaming a field leaves
        // the sent key unchanged. Base entries with the same key are overwritten, an unset pageNo
        // goes in as 0, and unset strings are passed to put as null.
        Map<String, Object> m = super.toMap();
        m.put("albumId",albumId);
        m.put("soucecode",soucecode);
        m.put("pageNo",pageNo);
        m.put("clientsdklist",clientsdklist);
        return m;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getClientsdklist() {
        return clientsdklist;
    }

    public void setClientsdklist(String clientsdklist) {
        this.clientsdklist = clientsdklist;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getSoucecode() {
        return soucecode;
    }

    public void setSoucecode(String soucecode) {
        this.soucecode = soucecode;
    }
}
