package com.jalrora.tt.video.entity;

import java.util.List;

/**
 * Image preview request from a web page: the pictures and the one to show first.
 */
public class JavaBrigdeImagePreView {
    private List<PicInfo> pics;
    /**
     * Position in pics of the picture shown first; nothing here checks it against the list's size.
     */
    private int index;

    public List<PicInfo> getPics() {
        return pics;
    }

    public void setPics(List<PicInfo> pics) {
        this.pics = pics;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
