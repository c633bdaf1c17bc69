/*
 * Carries the full description of a single album for a detail view: text metadata, picture
 * addresses, play counts, episode counts, a list of play sources, share data, a related circle and
 * several integer status values. Fields are exposed through plain getter/setter pairs with no
 * checks, so an instance is filled piece by piece and read back unchanged. The play-source list
 * starts empty and the numeric fields start at zero, while every other reference stays null until
 * set. An instance sits in the data block of AlbumDetailResp next to the recommended albums.
 */
package com.jalrora.tt.video.entity;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetail {
    private String id;
    private String title;
    private String mactor;
    private String score;
    /**
     * Episode totals are text here, unlike the boxed Long counts in Album, so moving a value
     * between the two classes needs parsing and a null check.
     */
    private String totleSet;
    private String categoryCode;
    private String catetag;
    private String dt;
    private String area;
    private String year;
    private String verPic;
    private String horPic;
    private String descri;
    private String playNum;
    private String todayPlaynum;
    private String updateSet;
    private String playVideoOrder;
    /**
     * Initialised to an empty list so a freshly built object returns an empty list rather than
     * null; setPlaysource replaces it with whatever it is given, null included.
     */
    private List<PlaySource> playsource = new ArrayList<PlaySource>();
    private String updateNotification;
    /**
     * Primitive long, so a count that was never set reads as 0.
     */
    private long commentcount;
    private String subtitle;
    private String htmlPlayUrl;
    private ShareData shareData;
    /**
     * zhuienable, hascollect and haszhui are ints that read 0 until set; nothing in this class
     * limits them to particular values.
     */
    private int zhuienable;
    private int hascollect;
    /**
     * Protected rather than private, so subclasses and classes in the same package can read or
     * write it without going through the setter.
     */
    protected int haszhui;

    /**
     * Stays null unless setRelatecircle is called, so readers must check before use; the same
     * holds for shareData.
     */
    private CircleInfo relatecircle;

    public int getHaszhui() {
        return haszhui;
    }

    public void setHaszhui(int haszhui) {
        this.haszhui = haszhui;
    }

    public CircleInfo getRelatecircle() {
        return relatecircle;
    }

    public void setRelatecircle(CircleInfo relatecircle) {
        this.relatecircle = relatecircle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getHascollect() {
        return hascollect;
    }

    public void setHascollect(int hascollect) {
        this.hascollect = hascollect;
    }

    public String getHtmlPlayUrl() {
        return htmlPlayUrl;
    }

    public void setHtmlPlayUrl(String htmlPlayUrl) {
        this.htmlPlayUrl = htmlPlayUrl;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMactor() {
        return mactor;
    }

    public void setMactor(String mactor) {
        this.mactor = mactor;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotleSet() {
        return totleSet;
    }

    public void setTotleSet(String totleSet) {
        this.totleSet = totleSet;
    }

    public String getUpdateSet() {
        return updateSet;
    }

    public void setUpdateSet(String updateSet) {
        this.updateSet = updateSet;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCatetag() {
        return catetag;
    }

    public void setCatetag(String catetag) {
        this.catetag = catetag;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVerPic() {
        return verPic;
    }

    public void setVerPic(String verPic) {
        this.verPic = verPic;
    }

    public String getHorPic() {
        return horPic;
    }

    public void setHorPic(String horPic) {
        this.horPic = horPic;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getTodayPlaynum() {
        return todayPlaynum;
    }

    public void setTodayPlaynum(String todayPlaynum) {
        this.todayPlaynum = todayPlaynum;
    }

    public String getPlayVideoOrder() {
        return playVideoOrder;
    }

    public void setPlayVideoOrder(String playVideoOrder) {
        this.playVideoOrder = playVideoOrder;
    }

    public List<PlaySource> getPlaysource() {
        // Returns the stored list itself, so elements a caller adds or removes change this
        // object's contents.
        return playsource;
    }

    public void setPlaysource(List<PlaySource> playsource) {
        this.playsource = playsource;
    }

    public String getUpdateNotification() {
        return updateNotification;
    }

    public void setUpdateNotification(String updateNotification) {
        this.updateNotification = updateNotification;
    }

    public long getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(long commentcount) {
        this.commentcount = commentcount;
    }

    public int getZhuienable() {
        return zhuienable;
    }

    public void setZhuienable(int zhuienable) {
        this.zhuienable = zhuienable;
    }
}
