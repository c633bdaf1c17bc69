/*
 * Login request that adds a login type and a login response string to the map built by
 * BaseReq.toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class OtherAccuntLoginReq  extends BaseReq {
    private String logintype;
    private String loginresp;

    @Override
    public Map<String, Object> toMap() {
        // Keys written here overwrite any base entry with the same name, and unset fields are
        // passed to put as null.
        Map<String,Object> m=super.toMap();
        m.put("logintype",logintype);
        m.put("loginresp",loginresp);
        return m;
    }

    public String getLoginresp() {
        return loginresp;
    }

    public void setLoginresp(String loginresp) {
        this.loginresp = loginresp;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }
}
