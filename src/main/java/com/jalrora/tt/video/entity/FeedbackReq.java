/*
 * Feedback request: toMap adds the content text and a link to BaseReq's common fields, with no
 * checks.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class FeedbackReq extends BaseReq {
    private String content;
    private String link;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("content", content);
        m.put("link", link);
        return m;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
