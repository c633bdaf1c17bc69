/*
 * Request that adds a category code, sub-category, page number and key to the map built by
 * BaseReq.toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class FilterCateReq extends BaseReq{
    private String categoryCode;
    private String subCate;
    /**
     * Boxed Integer rather than int, so it can be null when never set.
     */
    private Integer pageNo;
    private String key;

    @Override
    public Map<String, Object> toMap() {
        // Begins with the base map and then writes the four fields, overwriting any base entry
        // with the same key. Every field is an object type, so any unset value is passed to put as
        // null, pageNo included.
        Map<String, Object> m = super.toMap();
        m.put("categoryCode",categoryCode);
        m.put("subCate",subCate);
        m.put("pageNo",pageNo);
        m.put("key",key);
        return m;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getSubCate() {
        return subCate;
    }

    public void setSubCate(String subCate) {
        this.subCate = subCate;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
