/*
 * Mutable holder for a comment and its related data, which can nest: replyList holds further
 * Comment objects, so a thread forms a tree of any depth. Two lists start out empty, while
 * agreeList and every object reference start out null. The getters return the stored lists
 * themselves, so callers edit them in place.
 */
package com.jalrora.tt.video.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    private String comment;
    private String commentid;
    private String commenttime;
    private UserSimpleInfo commentUserInfo;
    private List<PicInfo> pics;
    private int hasmorereply;
    private int ishot;
    private int candel;
    private String location;
    /**
     * Starts as an empty list, so getReplyList returns non-null on a new Comment until
     * setReplyList is given null.
     */
    private List<Comment> replyList = new ArrayList<>();
    private int replynum;
    /**
     * Both values are long while replynum is int; all three default to 0.
     */
    private long hasagree;
    private long agreecount;
    /**
     * Unlike pics and replyList, this list is not initialised and stays null until set.
     */
    private List<UserSimpleInfo> agreeList;
    private UserSimpleInfo parentuserinfo;
    private CommentVideo relateVideoInfo;
    private CircleInfo circleInfo;
    private ShareData shareData;
    private boolean showMoreMenu;
    /**
     * Fills pics with an empty list, so a fresh Comment can be iterated without a null check;
     * setPics can still store null.
     */
    public Comment() {
        pics = new ArrayList<>();
    }

    public int getCandel() {
        return candel;
    }

    public void setCandel(int candel) {
        this.candel = candel;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public long getAgreecount() {
        return agreecount;
    }

    public void setAgreecount(long agreecount) {
        this.agreecount = agreecount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }

    public UserSimpleInfo getCommentUserInfo() {
        return commentUserInfo;
    }

    public void setCommentUserInfo(UserSimpleInfo commentUserInfo) {
        this.commentUserInfo = commentUserInfo;
    }

    public int getHasmorereply() {
        return hasmorereply;
    }

    public void setHasmorereply(int hasmorereply) {
        this.hasmorereply = hasmorereply;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the stored list, not a copy, so adding to it changes this Comment's replies.
     */
    public List<Comment> getReplyList() {
        return replyList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setReplyList(List<Comment> replyList) {
        this.replyList = replyList;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public long getHasagree() {
        return hasagree;
    }

    public void setHasagree(long hasagree) {
        this.hasagree = hasagree;
    }

    public List<UserSimpleInfo> getAgreeList() {
        return agreeList;
    }

    public void setAgreeList(List<UserSimpleInfo> agreeList) {
        this.agreeList = agreeList;
    }

    public UserSimpleInfo getParentuserinfo() {
        return parentuserinfo;
    }

    public void setParentuserinfo(UserSimpleInfo parentuserinfo) {
        this.parentuserinfo = parentuserinfo;
    }

    public CommentVideo getRelateVideoInfo() {
        return relateVideoInfo;
    }

    public void setRelateVideoInfo(CommentVideo relateVideoInfo) {
        this.relateVideoInfo = relateVideoInfo;
    }

    public boolean isShowMoreMenu() {
        return showMoreMenu;
    }

    public void setShowMoreMenu(boolean showMoreMenu) {
        this.showMoreMenu = showMoreMenu;
    }

    /**
     * Returns the live list created in the constructor, or whatever setPics last stored.
     */
    public List<PicInfo> getPics() {
        return pics;
    }

    public void setPics(List<PicInfo> pics) {
        this.pics = pics;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }
}
