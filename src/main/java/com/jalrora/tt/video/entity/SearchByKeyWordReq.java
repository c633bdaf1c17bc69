/*
 * Request whose toMap adds keyword and pageNo to the map from BaseReq.toMap; pageNo goes in as 0
 * when it was never set.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class SearchByKeyWordReq extends BaseReq {
    private String keyword;
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("keyword", keyword);
        m.put("pageNo", pageNo);
        return m;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
