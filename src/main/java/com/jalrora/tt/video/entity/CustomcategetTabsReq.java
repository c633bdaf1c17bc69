/*
 * Request that adds the category key to BaseReq's common fields in toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class CustomcategetTabsReq extends BaseReq {
    private String key;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("key", key);
        return m;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
