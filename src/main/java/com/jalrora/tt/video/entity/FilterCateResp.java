/*
 * Reply holding a list of albums inside a data block, next to the common retcode and message.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class FilterCateResp extends BaseResp {
    private FilterCateRespData data;

    public FilterCateRespData getData() {
        return data;
    }

    public void setData(FilterCateRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing FilterCateResp.
     */
    public class FilterCateRespData {
        private List<Album> list;

        public List<Album> getList() {
            return list;
        }

        public void setList(List<Album> list) {
            this.list = list;
        }
    }
}
