/*
 * Reply whose data block carries a list of VideoUrl entries; data and the list stay null until
 * they are set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetPlaysourceVideosResp extends BaseResp {
    private GetPlaysourceVideosRespData data;

    public GetPlaysourceVideosRespData getData() {
        return data;
    }

    public void setData(GetPlaysourceVideosRespData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, tied to its enclosing reply.
     */
    public class GetPlaysourceVideosRespData {
        private List<VideoUrl> list;

        public List<VideoUrl> getList() {
            return list;
        }

        public void setList(List<VideoUrl> list) {
            this.list = list;
        }
    }
}
