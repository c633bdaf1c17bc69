/*
 * Response whose data holds three lists, two of Category and one of Album. Both nested classes are
 * static, unlike the inner payload classes of the other responses, so they can be created without
 * an outer instance. The payload constructor starts every list empty, but data on the outer
 * response stays null until set.
 */
package com.jalrora.tt.video.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class GetCategoryResp extends BaseResp{

    public static class Category{
        /**
         * Only serialization is switched off, so catecode is left out of JSON output while reading
         * it in still works.
         */
        @JSONField(serialize = false)
        private String catecode;
        private String title;
        private String icon;
        private String clickuri;

        public String getCatecode() {
            return catecode;
        }

        public void setCatecode(String catecode) {
            this.catecode = catecode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getClickuri() {
            return clickuri;
        }

        public void setClickuri(String clickuri) {
            this.clickuri = clickuri;
        }
    }

    public static class GetCategoryRespData{
        private List<Category> cate;
        private List<Category> customCate;
        private List<Album> recommend;

        /**
         * Starts all three lists empty, so getters on a fresh payload return non-null lists until
         * a setter stores null.
         */
        public GetCategoryRespData() {
            cate = new ArrayList<>();
            customCate = new ArrayList<>();
            recommend = new ArrayList<>();
        }

        public void setCate(List<Category> cate) {
            this.cate = cate;
        }

        public List<Category> getCustomCate() {
            return customCate;
        }

        public void setCustomCate(List<Category> customCate) {
            this.customCate = customCate;
        }

        public List<Album> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<Album> recommend) {
            this.recommend = recommend;
        }

        public List<Category> getCate() {
            return cate;
        }
    }

    /**
     * Declared after the nested classes but a plain field all the same; null until setData is
     * called.
     */
    private GetCategoryRespData data;

    public GetCategoryRespData getData() {
        return data;
    }

    public void setData(GetCategoryRespData data) {
        this.data = data;
    }
}
