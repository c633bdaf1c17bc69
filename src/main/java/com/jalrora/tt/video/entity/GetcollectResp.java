/*
 * Response whose data wraps a list of CollectAlbum entries; data and albumlist are null until set.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetcollectResp extends BaseResp {
    private GetcollectRspData data;

    public GetcollectRspData getData() {
        return data;
    }

    public void setData(GetcollectRspData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing GetcollectResp
     * instance.
     */
    public class GetcollectRspData{
        private List<CollectAlbum> albumlist;

        public List<CollectAlbum> getAlbumlist() {
            return albumlist;
        }

        public void setAlbumlist(List<CollectAlbum> albumlist) {
            this.albumlist = albumlist;
        }
    }
}
