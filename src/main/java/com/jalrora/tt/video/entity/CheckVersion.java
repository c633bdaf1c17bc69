/*
 * Plain mutable holder for an update-check result, with a getter and setter per field and no
 * logic, so each value is exactly what was last set or the Java default. A bean-style mapper would
 * see these accessor names as the property names, so renaming an accessor changes which property
 * it maps.
 */
package com.jalrora.tt.video.entity;

public class CheckVersion {
    private String descri;
    private long filesize;
    /**
     * A primitive, so it reads false rather than null when never set, and callers cannot tell an
     * absent value from an explicit false.
     */
    private boolean forceUpdate;
    private int isupdate;
    private long nextReqInteval;
    private String url;
    private int versioncode;
    /**
     * Nothing in this class fills it in, so it stays 0 until a caller sets it.
     */
    private long lastCheckTime;

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public long getNextReqInteval() {
        return nextReqInteval;
    }

    public void setNextReqInteval(long nextReqInteval) {
        this.nextReqInteval = nextReqInteval;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
