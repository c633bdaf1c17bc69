/*
 * Request carrying a report key, a start and an end time, and a rev string on top of the BaseReq
 * fields; toMap adds each under its field name.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class SystemUsereportReq extends BaseReq {
    private String key;
    private long inittime;
    private long endtime;
    private String rev;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> m = super.toMap();
        m.put("key", key);
        // Unset times go in as 0, since long fields default to zero.
        m.put("inittime", inittime);
        m.put("endtime", endtime);
        m.put("rev", rev);
        return m;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setInittime(long inittime) {
        this.inittime = inittime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }
}
