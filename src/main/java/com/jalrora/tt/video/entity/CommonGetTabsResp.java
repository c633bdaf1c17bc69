/*
 * Response whose data wraps a list of CommonPageTab entries; both data and tabs are null until
 * set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class CommonGetTabsResp extends BaseResp {
    private CommonGetTabsRespData data;

    public CommonGetTabsRespData getData() {
        return data;
    }

    public void setData(CommonGetTabsRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be built through an enclosing CommonGetTabsResp.
     */
    public class CommonGetTabsRespData {
        private List<CommonPageTab> tabs;

        public List<CommonPageTab> getTabs() {
            return tabs;
        }

        public void setTabs(List<CommonPageTab> tabs) {
            this.tabs = tabs;
        }
    }
}
