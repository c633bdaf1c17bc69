/*
 * Mutable holder for one page tab, with a getter and setter per field and no logic. Every field is
 * a String, and every field but containSelectAll starts as null.
 */
package com.jalrora.tt.video.entity;

public class PageTab {
    private String key;
    private String title;
    private String icon;
    /**
     * The only field with a starting value, the string "0", so getContainSelectAll returns
     * non-null on a fresh tab unless a setter stores null. It is a String, so callers compare
     * text, not numbers.
     */
    private String containSelectAll="0";
    private String categoryCode;
    private String clickuri;
    private String contenttype;
    private String webUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getContainSelectAll() {
        return containSelectAll;
    }

    public void setContainSelectAll(String containSelectAll) {
        this.containSelectAll = containSelectAll;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getClickuri() {
        return clickuri;
    }

    public void setClickuri(String clickuri) {
        this.clickuri = clickuri;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
