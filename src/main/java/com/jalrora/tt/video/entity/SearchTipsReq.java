/*
 * Request whose toMap adds the keyword to the BaseReq map; an unset keyword goes in as null.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class SearchTipsReq extends BaseReq {
    private String keyword;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("keyword", keyword);
        return m;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
