/*
 * Request for one page of a custom category tab: toMap adds key, loadtype and pageNo to the common
 * fields.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CustomcateGetTabContentReq extends BaseReq {
    private String key;
    private String loadtype;
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("key", key);
        m.put("loadtype", loadtype);
        // pageNo is an int, so an unset page goes out as 0.
        m.put("pageNo", pageNo);
        return m;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoadtype(String loadtype) {
        this.loadtype = loadtype;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
