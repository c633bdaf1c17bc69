/*
 * Plain holder of the user's id, name, icon and login type as strings, with a getter and setter
 * for each and no other logic.
 */
package com.jalrora.tt.video.entity;

/**
 * The signed-in user as the login reply gives it.
 */
public class AppUser {
    /**
     * The id is text, not a number, so compare it with equals.
     */
    private String id;
    private String name;
    private String icon;
    private String logintype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }
}
