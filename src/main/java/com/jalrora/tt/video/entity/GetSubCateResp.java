/*
 * Response whose data wraps a list of RecommendCate entries.
 */
package com.jalrora.tt.video.entity;

import java.util.ArrayList;
import java.util.List;

public class GetSubCateResp extends BaseResp {
    private GetSubCateRespData data;

    public GetSubCateRespData getData() {
        return data;
    }

    public void setData(GetSubCateRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing GetSubCateResp
     * instance.
     */
    public class GetSubCateRespData{
        private List<RecommendCate> cateRecommend;

        /**
         * Starts the list empty, so getCateRecommend returns non-null until setCateRecommend is
         * given null.
         */
        public GetSubCateRespData() {
            cateRecommend = new ArrayList<>();
        }

        public List<RecommendCate> getCateRecommend() {
            return cateRecommend;
        }

        public void setCateRecommend(List<RecommendCate> cateRecommend) {
            this.cateRecommend = cateRecommend;
        }
    }
}
