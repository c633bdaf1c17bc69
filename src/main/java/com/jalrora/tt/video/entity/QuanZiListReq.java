/*
 * Paged request: toMap adds pageNo, which is 0 until set, to BaseReq's common fields.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class QuanZiListReq extends BaseReq {
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("pageNo", pageNo);
        return m;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
