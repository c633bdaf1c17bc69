/*
 * Shows an album's episodes as a grid of numbered cells inside a panel that overlays the detail
 * page, on top of the episode handling inherited from AlbumDetailFragment. initData wires the
 * panel and its mask. Each call to showEpisodeList fills a fresh adapter from the inherited
 * videoList. Tapping a cell calls selectVideo with needRefreshList false, which re-inserts the
 * episode list item and then hides the panel.
 */
package com.jalrora.tt.video.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.VideoUrl;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridFragment extends AlbumDetailFragment {

    private View panel;
    private View zyMask;
    private GridView gridView;

    /**
     * Puts the values in the argument bundle, with the response serialized to a JSON string, and
     * also assigns them straight to the inherited fields.
     */
    public static AlbumDetailFragment newInstance(AlbumDetailResp playResponse, String albumId,
            String videoOrder) {
        Bundle bundle = new Bundle();
        AlbumGridFragment fragment = new AlbumGridFragment();
        // setArguments receives this same Bundle object, so the puts below still reach the
        // fragment's arguments.
        fragment.setArguments(bundle);
        bundle.putString("albumDetailResp", JSON.toJSONString(playResponse));
        bundle.putString("albumid", albumId);
        bundle.putString("playorder", videoOrder);
        fragment.albumDetailResp = playResponse;
        fragment.albumId = albumId;
        fragment.videoOrder = videoOrder;
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        panel = findView(R.id.fragment_tvlist);
        zyMask = findView(R.id.fragment_tvlist_xuanji_big_xxx);
        gridView = (GridView) findView(R.id.gridviewjj);
        // Tapping the mask only hides the panel; the grid keeps its adapter until the next
        // showEpisodeList replaces it.
        zyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showEpisodeList() {
        super.showEpisodeList();
        // A new adapter is built on every call, so the cells reflect videoList and
        // currentVideoIndex as they are when the panel opens.
        panel.setVisibility(View.VISIBLE);
        gridView = (GridView) findView(R.id.gridviewjj);
        VideoOrderAdapter videoOrderAdapter = new VideoOrderAdapter();
        videoOrderAdapter.items.addAll(this.videoList);
        gridView.setAdapter(videoOrderAdapter);
        gridView.setOnItemClickListener(videoOrderAdapter);
    }

    @Override
    public void selectVideo(String order, boolean needRefreshList) {
        // After the superclass handles the selection, a false needRefreshList also triggers
        // insertVideoListItem; grid taps always pass false.
        super.selectVideo(order, needRefreshList);
        if (!needRefreshList) {
            insertVideoListItem();
        }
    }

    private class VideoOrderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private List<VideoUrl> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when one is given; the item layout's root must be a
            // TextView because it is cast directly.
            convertView = convertView == null ? getActivity().getLayoutInflater().inflate(R.layout.videoorder2_item, parent, false) : convertView;
            TextView t = (TextView) convertView;
            // Cells show 1-based positions: position 0 reads "1" and position 9 reads "10"; the
            // episode's own order value is not displayed.
            t.setText(position + 1 + "");
            // The highlight compares the adapter position with currentVideoIndex, so the grid must
            // keep the same order as videoList.
            if (currentVideoIndex == position) {
                t.setBackgroundResource(R.drawable.videoorder_item_bg_selectd);
                t.setTextColor(0xffffffff);
            } else {
                t.setBackgroundResource(R.drawable.videoorder_item_bg);
                t.setTextColor(getResources().getColor(R.color.album_loop_text));
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoUrl vid = (VideoUrl) getItem(position);
            // Selection is by the episode's videoorder string, not by the cell position.
            selectVideo(vid.getVideoorder(), false);
            panel.setVisibility(View.INVISIBLE);
        }
    }

}
