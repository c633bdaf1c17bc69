/*
 * Wraps the album detail reply: BaseResp supplies the common response fields, and the nested data
 * block holds the album detail, the recommended albums, a list of VideoUrl entries named around
 * and a list of circles. The data block is a non-static inner class, so an instance of it can only
 * be created through an enclosing AlbumDetailResp object.
 */
package com.jalrora.tt.video.entity;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailResp extends BaseResp {
    private AlbumDetailRespData data;

    public AlbumDetailRespData getData() {
        return data;
    }

    public void setData(AlbumDetailRespData data) {
        this.data = data;
    }


    public class AlbumDetailRespData {
        private AlbumDetail albumDetail;
        /**
         * The recommendation and around lists start empty, while albumDetail and circlelist stay
         * null until their setters run.
         */
        private List<Album> recommendAlbums = new ArrayList<Album>();
        private List<VideoUrl> around = new ArrayList<VideoUrl>();
        private List<CircleInfo> circlelist;

        public List<VideoUrl> getAround() {
            return around;
        }

        public void setAround(List<VideoUrl> around) {
            this.around = around;
        }

        public List<Album> getRecommendAlbums() {
            return recommendAlbums;
        }

        public void setRecommendAlbums(List<Album> recommendAlbums) {
            this.recommendAlbums = recommendAlbums;
        }

        public AlbumDetail getAlbumDetail() {
            return albumDetail;
        }

        public void setAlbumDetail(AlbumDetail albumDetail) {
            this.albumDetail = albumDetail;
        }

        public List<CircleInfo> getCirclelist() {
            return circlelist;
        }

        public void setCirclelist(List<CircleInfo> circlelist) {
            this.circlelist = circlelist;
        }
    }
}
