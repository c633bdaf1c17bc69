/*
 * Reply whose data block carries a list of albums; check both data and the list for null before
 * use.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetSearchRecommendResp extends BaseResp {
    private GetSearchRecommendRespData data;

    public GetSearchRecommendRespData getData() {
        return data;
    }

    public void setData(GetSearchRecommendRespData data) {
        this.data = data;
    }

    public class GetSearchRecommendRespData {
        private List<Album> list;

        public List<Album> getList() {
            return list;
        }

        public void setList(List<Album> list) {
            this.list = list;
        }
    }
}
