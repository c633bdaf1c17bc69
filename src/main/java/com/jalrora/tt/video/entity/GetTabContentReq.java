/*
 * Request for one page of a tab's content: toMap adds pagename, pageNo and key to the common
 * fields.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class GetTabContentReq extends BaseReq {
    private String pagename;
    private int pageNo;
    private String key;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("pagename", pagename);
        // An unset pageNo goes out as 0.
        m.put("pageNo", pageNo);
        m.put("key", key);
        return m;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
