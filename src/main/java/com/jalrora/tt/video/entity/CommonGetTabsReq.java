/*
 * Request that adds one pagename key to BaseReq's common fields in toMap, so callers pick the page
 * by setting pagename first.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CommonGetTabsReq extends BaseReq {
    private String pagename;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("pagename", pagename);
        return m;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }
}
