/*
 * Reply whose data holds a plain string array, list; data and list both stay null until set, so
 * check each before reading.
 */
package com.jalrora.tt.video.entity;

public class SearchTipsResp extends BaseResp {
    private SearchTipsRespData data;

    public SearchTipsRespData getData() {
        return data;
    }

    public void setData(SearchTipsRespData data) {
        this.data = data;
    }

    public class SearchTipsRespData {
        private String[] list;

        public String[] getList() {
            return list;
        }

        public void setList(String[] list) {
            this.list = list;
        }
    }
}
