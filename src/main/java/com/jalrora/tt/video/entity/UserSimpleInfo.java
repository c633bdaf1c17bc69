/*
 * Plain holder of a user's id, nickname and head image value, with a getter and setter per field
 * and no checks, so any field may be null.
 */
package com.jalrora.tt.video.entity;

public class UserSimpleInfo {
    private String userid;
    private String nickName;
    private String headimg;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
