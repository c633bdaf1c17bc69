/*
 * Response whose data carries a token string and an AppUser, both null until set.
 */
package com.jalrora.tt.video.entity;

public class OtherAccuntLoginResp extends BaseResp {
    private OtherAccuntLoginRespData data;

    public OtherAccuntLoginRespData getData() {
        return data;
    }

    public void setData(OtherAccuntLoginRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing
     * OtherAccuntLoginResp instance.
     */
    public class OtherAccuntLoginRespData{
        private String token;
        private AppUser userinfo;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public AppUser getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(AppUser userinfo) {
            this.userinfo = userinfo;
        }
    }
}
