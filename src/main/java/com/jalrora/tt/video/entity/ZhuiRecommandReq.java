/*
 * Request whose toMap adds only a page number to the BaseReq map; if it was never set, page is 0.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class ZhuiRecommandReq extends BaseReq {
    private int page;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("page", page);
        return m;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
