/*
 * Parameters for posting a comment. toMap starts from BaseReq's map and adds nine string fields,
 * each under a key spelled exactly like its field. There is no validation, so every value goes out
 * as it was set.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CommentReq extends BaseReq {
    private String albumid;
    private String videoorder;
    private String comment;
    private String commentid;
    private String pics;
    /**
     * lat and lng are strings, so any number formatting is left to the caller.
     */
    private String lat;
    private String lng;
    private String positondesc;
    private String circleid;

    @Override
    public Map<String, Object> toMap() {
        // The base map is filled first, so a key here with the same name as a common field would
        // replace it.
        Map<String, Object> m = super.toMap();
        // These keys are the names that get sent; renaming one here changes the request even when
        // the field name stays the same.
        m.put("albumid", albumid);
        m.put("videoorder", videoorder);
        m.put("comment", comment);
        m.put("commentid", commentid);
        m.put("pics", pics);
        m.put("lat", lat);
        m.put("lng", lng);
        m.put("positondesc", positondesc);
        m.put("circleid", circleid);
        return m;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setVideoorder(String videoorder) {
        this.videoorder = videoorder;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPositondesc(String positondesc) {
        this.positondesc = positondesc;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }
}
