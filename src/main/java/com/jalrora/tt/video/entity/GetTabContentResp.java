/*
 * Reply whose data block holds the album list in the albumlist field, next to the common retcode
 * and message.
 */
package com.jalrora.tt.video.entity;

import java.util.List;

public class GetTabContentResp extends BaseResp {
    private GetTabContentRespData data;

    public GetTabContentRespData getData() {
        return data;
    }

    public void setData(GetTabContentRespData data) {
        this.data = data;
    }

    public class GetTabContentRespData {
        private List<Album> albumlist;

        public List<Album> getAlbumlist() {
            return albumlist;
        }

        public void setAlbumlist(List<Album> albumlist) {
            this.albumlist = albumlist;
        }
    }
}
