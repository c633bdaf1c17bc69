/*
 * Request for a page of messages, adding pageNo and messagetype to the map built by BaseReq.toMap.
 */
package com.jalrora.tt.video.entity;

import java.util.Map;

public class GetmessagesReq extends BaseReq{
    private String messagetype;
    private int pageNo;

    @Override
    public Map<String, Object> toMap() {
        // Keys written here overwrite any base entry with the same name. An unset pageNo goes in
        // as 0, and an unset messagetype is passed to put as null.
        Map<String, Object> m = super.toMap();
        m.put("pageNo",pageNo);
        m.put("messagetype",messagetype);
        return m;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
