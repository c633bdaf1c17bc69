/*
 * Stored through ORMLite as a table row. Because it extends VideoUrl it carries every episode
 * field, and it adds a row key, an album id, a reopening path and a play time. fromVideoUrl fills
 * the inherited fields from a VideoUrl, while the caller sets albumid, path and time itself.
 */
package com.jalrora.tt.video.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One play-history row: the episode last played of an album, the link that opens it again and
 * when it was played.
 */
@DatabaseTable
public class PlayerRecord extends VideoUrl {
    /**
     * generatedId means ORMLite assigns the key on insert, so a new record leaves it at 0.
     */
    @DatabaseField(generatedId = true, columnName = "key")
    private int key;
    @DatabaseField(columnName = "albumid")
    private String albumid;
    @DatabaseField(columnName = "path")
    private String path;
    /**
     * Only a setter exists here; the value is written for storage.
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * Copies the episode's fields into this record.
     */
    public void fromVideoUrl(VideoUrl videoUrl) {
        setContenttype(videoUrl.getContenttype());
        setSubTitle(videoUrl.getSubTitle());
        setTitle(videoUrl.getTitle());
        setCoverpic(videoUrl.getCoverpic());
        setId(videoUrl.getId());
        setIsoffline(videoUrl.getIsoffline());
        setIspurchase(videoUrl.getIspurchase());
        setPlayurl(videoUrl.getPlayurl());
        setPeriod(videoUrl.getPeriod());
        setVideoorder(videoUrl.getVideoorder());
        setOpentype(videoUrl.getOpentype());
        setVerPic(videoUrl.getVerPic());
        setHorPic(videoUrl.getHorPic());
        setSdkInfo(videoUrl.getSdkInfo());
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
