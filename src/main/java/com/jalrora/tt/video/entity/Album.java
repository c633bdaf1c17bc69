/*
 * Holds the display data for one album entry: identifiers, titles, category, picture addresses,
 * play links, cast, rating, episode counts and a sort number. Fields are private and exposed
 * through plain getter/setter pairs, so callers fill an instance field by field and read it back;
 * no setter validates or converts its input. The only getter that alters what it returns is the
 * one for showtype, which replaces a missing value with "0". Lists of these objects carry the
 * recommended albums inside the album detail response.
 */
package com.jalrora.tt.video.entity;

/**
 * Nearly every value here, including year, score and play count, is kept as text, so numeric
 * comparison or sorting needs a parse on the caller's side; only the episode counts and the sort
 * number are numeric.
 */
public class Album {
    private String id;
    private String title;
    private String subtitle;
    private String categoryCode;
    private String htmlPlayUrl;
    private String bottomLabel;
    private String picBanner;
    private String verPic;
    private String horPic;
    /**
     * May stay null in the field itself; readers see "0" instead through getShowtype.
     */
    private String showtype;
    private String ispurchase;
    private String clickuri;
    private String subcate;
    private String openType;
    private String clarity;
    private String albumTag;
    private String mactor;
    private String dt;
    private String year;
    private String area;
    private String score;
    private String playNum;
    private String realurl;
    /**
     * Boxed Long, so an unset total is null rather than 0, and unboxing it into a primitive long
     * would throw a NullPointerException.
     */
    private Long totalset;
    private Long updateset;
    /**
     * Primitive int, so an album whose sort number was never set reports 0 and sorts alongside any
     * album explicitly given 0.
     */
    private int sortno;
    private String albumvideotype;
    private String topicon;

    public String getId() {
        return id;
    }

    /**
     * Returns the boxed value exactly as stored, which may be null.
     */
    public Long getTotalset() {
        return totalset;
    }

    public void setTotalset(Long totalset) {
        this.totalset = totalset;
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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getHtmlPlayUrl() {
        return htmlPlayUrl;
    }

    public void setHtmlPlayUrl(String htmlPlayUrl) {
        this.htmlPlayUrl = htmlPlayUrl;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    public String getPicBanner() {
        return picBanner;
    }

    public void setPicBanner(String picBanner) {
        this.picBanner = picBanner;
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

    public String getShowtype() {
        // Falls back to "0" only for null; an empty string passes through unchanged, so a caller
        // comparing against "0" must handle "" separately.
        return showtype==null?"0":showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getIspurchase() {
        return ispurchase;
    }

    public void setIspurchase(String ispurchase) {
        this.ispurchase = ispurchase;
    }

    public String getClickuri() {
        return clickuri;
    }

    public void setClickuri(String clickuri) {
        this.clickuri = clickuri;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getAlbumTag() {
        return albumTag;
    }

    public void setAlbumTag(String albumTag) {
        this.albumTag = albumTag;
    }

    public String getMactor() {
        return mactor;
    }

    public void setMactor(String mactor) {
        this.mactor = mactor;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getSubcate() {
        return subcate;
    }

    public void setSubcate(String subcate) {
        this.subcate = subcate;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getRealurl() {
        return realurl;
    }

    public void setRealurl(String realurl) {
        this.realurl = realurl;
    }

    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    public String getAlbumvideotype() {
        return albumvideotype;
    }

    public void setAlbumvideotype(String albumvideotype) {
        this.albumvideotype = albumvideotype;
    }

    public String getTopicon() {
        return topicon;
    }

    public void setTopicon(String topicon) {
        this.topicon = topicon;
    }
}
