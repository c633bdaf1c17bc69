/*
 * Album detail screen that inherits everything from AlbumDetailFragment except
 * insertVideoListItem, which is left empty so no video list item is inserted; newInstance sets the
 * response, album id and order directly as fields.
 */
package com.jalrora.tt.video.fragment;

import android.os.Bundle;

import com.jalrora.tt.video.entity.AlbumDetailResp;

/**
 * Description: 不插入视频列表项的专辑详情
 */
public class AlbumDetailWithoutEpisodesFragment extends AlbumDetailFragment {

    public static AlbumDetailWithoutEpisodesFragment newInstance(AlbumDetailResp albumDetailResp,String albumId,String videoOrder) {
        Bundle b = new Bundle();
        AlbumDetailWithoutEpisodesFragment fragment = new AlbumDetailWithoutEpisodesFragment();
        fragment.setArguments(b);
        fragment.albumDetailResp = albumDetailResp;
        fragment.albumId = albumId;
        fragment.videoOrder = videoOrder;
        return fragment;
    }

    @Override
    protected void insertVideoListItem(){

    }
}
