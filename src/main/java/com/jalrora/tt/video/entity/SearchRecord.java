package com.jalrora.tt.video.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One past search. The text is the key, so saving the same search again only moves its time.
 */
@DatabaseTable
public class SearchRecord {
    /**
     * Must be set before saving, since it is the row's id.
     */
    @DatabaseField(id = true, columnName = "content")
    private String content;
    /**
     * No getter; the time is written through setTime and read only from the table.
     */
    @DatabaseField(columnName = "time")
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
