/*
 * Reply whose data wraps a list of Album items; data and list stay null until set, so callers must
 * check both before reading.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class SearchByKeyWordResp extends BaseResp {
    private SearchByKeyWordRespData data;

    public SearchByKeyWordRespData getData() {
        return data;
    }

    public void setData(SearchByKeyWordRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing SearchByKeyWordResp.
     */
    public class SearchByKeyWordRespData {
        private List<Album> list;

        public List<Album> getList() {
            return list;
        }

        public void setList(List<Album> list) {
            this.list = list;
        }
    }
}
