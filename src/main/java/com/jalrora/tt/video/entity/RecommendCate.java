/*
 * Holds a category key and name with a list of SubCate entries; subCate stays null until set, so
 * check it before iterating.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class RecommendCate {
    private String key;
    private String name;
    private List<SubCate> subCate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SubCate> getSubCate() {
        return subCate;
    }

    public void setSubCate(List<SubCate> subCate) {
        this.subCate = subCate;
    }
}
