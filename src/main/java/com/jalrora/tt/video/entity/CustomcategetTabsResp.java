/*
 * Response whose data wraps a list of CustomPageTab entries; data and list are null until set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class CustomcategetTabsResp extends BaseResp {
    private CustomcategetTabsRespData data;

    public CustomcategetTabsRespData getData() {
        return data;
    }

    public void setData(CustomcategetTabsRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing
     * CustomcategetTabsResp.
     */
    public class CustomcategetTabsRespData{
        private List<CustomPageTab> list;

        public List<CustomPageTab> getList() {
            return list;
        }

        public void setList(List<CustomPageTab> list) {
            this.list = list;
        }
    }
}
