/*
 * Plain mutable holder describing a circle, made of String and int fields with one getter and
 * setter each and no logic. The String fields default to null and the int fields to 0 when never
 * set.
 */
package com.jalrora.tt.video.entity;

public class CircleInfo {
    private String circletype;
    private String clickuri;
    /**
     * Counts are held as String rather than a number, so any sum or comparison needs parsing by
     * the caller and must cope with null.
     */
    private String concerncount;
    private String descri;
    /**
     * Flags are ints, not booleans, so any value besides 0 and 1 is stored unchanged; both default
     * to 0.
     */
    private int hasconcern;
    private int hastip;
    private String icon;
    private String id;
    private String itemcount;
    /**
     * Stored independently of hastip; nothing here keeps the text and the flag consistent.
     */
    private String tipinfo;
    private String title;

    public String getCircletype() {
        return circletype;
    }

    public void setCircletype(String circletype) {
        this.circletype = circletype;
    }

    public String getClickuri() {
        return clickuri;
    }

    public void setClickuri(String clickuri) {
        this.clickuri = clickuri;
    }

    public String getConcerncount() {
        return concerncount;
    }

    public void setConcerncount(String concerncount) {
        this.concerncount = concerncount;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public int getHasconcern() {
        return hasconcern;
    }

    public void setHasconcern(int hasconcern) {
        this.hasconcern = hasconcern;
    }

    public int getHastip() {
        return hastip;
    }

    public void setHastip(int hastip) {
        this.hastip = hastip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemcount() {
        return itemcount;
    }

    public void setItemcount(String itemcount) {
        this.itemcount = itemcount;
    }

    public String getTipinfo() {
        return tipinfo;
    }

    public void setTipinfo(String tipinfo) {
        this.tipinfo = tipinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
