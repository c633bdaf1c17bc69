/*
 * Request holding a category code, page number and key, with accessors only.
 */
package com.jalrora.tt.video.entity;

/**
 * Does not override toMap, so the map it produces is whatever BaseReq.toMap builds.
 */
public class GetRecommendCateDataReq extends BaseReq {
    private String categoryCode;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int pageNo;
    private String recommendCateKey;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getRecommendCateKey() {
        return recommendCateKey;
    }

    public void setRecommendCateKey(String recommendCateKey) {
        this.recommendCateKey = recommendCateKey;
    }
}
