/*
 * Response whose data is a bare list of PageTab, with no wrapper object around it.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetTabsResp extends BaseResp {
    private List<PageTab> data;

    public List<PageTab> getData() {
        return data;
    }

    public void setData(List<PageTab> data) {
        this.data = data;
    }
}
