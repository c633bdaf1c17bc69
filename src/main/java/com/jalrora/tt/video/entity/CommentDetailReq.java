/*
 * Request for a comment's detail page, adding commentid and pageNo to the map that BaseReq.toMap
 * builds.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CommentDetailReq extends BaseReq {
    private String commentid;
    private int pageNo;
    @Override
    public Map<String, Object> toMap() {
        // Starts from the base map so shared fields are kept; the keys below overwrite any base
        // entry with the same name. pageNo is boxed, so an unset value goes in as 0.
        Map<String, Object> m = super.toMap();
        m.put("commentid",commentid);
        m.put("pageNo",pageNo);
        return m;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
