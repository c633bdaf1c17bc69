/*
 * Request keyed by userid with a page number; toMap adds both to the BaseReq map, and an unset
 * pageNo goes in as 0.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class UserCommentReq extends BaseReq {
    private String userid;
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("userid", userid);
        m.put("pageNo", pageNo);
        return m;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
