/*
 * Response whose data carries a list of Message items and a maxMessagetime value.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetmessagesResp extends BaseResp {
    private GetmessagesRespData data;

    public GetmessagesRespData getData() {
        return data;
    }

    public void setData(GetmessagesRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing GetmessagesResp
     * instance.
     */
    public class GetmessagesRespData{
        /**
         * A primitive long, so it reads 0 when never set, while list stays null.
         */
        private long maxMessagetime;
        private List<Message> list;

        public List<Message> getList() {
            return list;
        }

        public void setList(List<Message> list) {
            this.list = list;
        }

        public long getMaxMessagetime() {
            return maxMessagetime;
        }

        public void setMaxMessagetime(long maxMessagetime) {
            this.maxMessagetime = maxMessagetime;
        }
    }
}
