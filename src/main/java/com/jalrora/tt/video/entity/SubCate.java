package com.jalrora.tt.video.entity;

import java.util.List;

/**
 * One filter row: its key and the options that can be chosen for it.
 */
public class SubCate {
    private String key;
    private List<CateOption> options;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the list held, not a copy, so changes made by the caller show here.
     */
    public List<CateOption> getOptions() {
        return options;
    }

    public void setOptions(List<CateOption> options) {
        this.options = options;
    }
}
