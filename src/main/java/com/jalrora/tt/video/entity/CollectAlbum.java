/*
 * Extends Album with a collection time string and a local checked flag.
 */
package com.jalrora.tt.video.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CollectAlbum extends Album{
    private String collecttiontime;
    /**
     * Only serialization is switched off, so fastjson leaves this flag out of JSON output but can
     * still set it when reading.
     */
    @JSONField(serialize = false)
    private boolean checked;

    public String getCollecttiontime() {
        return collecttiontime;
    }

    public void setCollecttiontime(String collecttiontime) {
        this.collecttiontime = collecttiontime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
