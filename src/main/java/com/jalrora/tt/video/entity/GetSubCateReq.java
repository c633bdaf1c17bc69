/*
 * Request that adds a categoryCode to BaseReq's common fields in toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class GetSubCateReq extends BaseReq {
    private String categoryCode;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("categoryCode", categoryCode);
        return m;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
