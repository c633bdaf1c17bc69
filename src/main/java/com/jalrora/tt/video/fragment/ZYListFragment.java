/*
 * Presents the album detail page with a VarietyEpisodeItem as the episode row in the detail list.
 * The full episode list opens as a panel showing each episode's cover, title and period.
 * showEpisodeList rebuilds the panel's adapter from videoList. Tapping an episode calls
 * selectVideo with false, which rebuilds the list row at index 1 with the new current index and
 * then hides the panel.
 */
package com.jalrora.tt.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.around.VarietyEpisodeItem;

import java.util.ArrayList;
import java.util.List;

public class ZYListFragment extends AlbumDetailFragment implements PullToRefreshBase.OnRefreshListener2 {

    static final String TAG = "ZYListFragment";

    private View zyPanel;
    private ListView zyListView;
    private View zyMask;

    /**
     * The argument bundle stays empty; the response, album id and order are passed only through
     * the inherited fields.
     */
    public static ZYListFragment newInstance(AlbumDetailResp playResponse, String albumId, String videoOrder) {
        Bundle args = new Bundle();
        ZYListFragment fragment = new ZYListFragment();
        fragment.setArguments(args);
        fragment.albumDetailResp = playResponse;
        fragment.albumId = albumId;
        fragment.videoOrder = videoOrder;
        return fragment;
    }


    @Override
    protected void initData() {
        super.initData();

        zyPanel = findView(R.id.fragment_zylist);
        zyMask = findView(R.id.xuanji_big_xxx);
        zyListView = (ListView) findView(R.id.zy_xuanji_listview);
        zyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zyPanel.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void selectVideo(String order, boolean needRefreshList) {
        super.selectVideo(order, needRefreshList);
        // After the superclass handles the selection, a false needRefreshList also rebuilds the
        // episode row; panel taps always pass false.
        if (!needRefreshList) {
            insertVideoListItem();
        }
    }

    @Override
    protected void insertVideoListItem() {
        if (detailAdapter != null) {
            if (videoListItem != null) {
                this.detailAdapter.items.remove(1);
                headerCount -= 1;
            }
            // Built with the current currentVideoIndex, so the row's highlight follows the latest
            // selection.
            videoListItem = new VarietyEpisodeItem(getActivity(), videoList, albumDetailResp.getData().getAlbumDetail(), this.currentVideoIndex, this);
            headerCount += 1;
            this.detailAdapter.items.add(1, videoListItem);
            this.detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEpisodeList() {
        zyPanel.setVisibility(View.VISIBLE);
        ZYListAdapter adapter = new ZYListAdapter();
        adapter.items.addAll(this.videoList);
        zyListView.setAdapter(adapter);
        zyListView.setOnItemClickListener(adapter);
    }

    private class ZYListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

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
            // Because rows are recycled, both text colors are set on every bind so that a reused
            // row does not keep an old highlight.
            convertView = convertView == null ? LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zylist_item, parent, false) : convertView;
            VideoUrl vid = (VideoUrl) getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView period = (TextView) convertView.findViewById(R.id.period);
            title.setText(vid.getTitle());
            period.setText(vid.getPeriod());
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // Loads the episode's horizontal picture into the icon.
            ImageLoader.getInstance().displayImage(vid.getHorPic(), icon, imageOptions);
            // The current episode is found by comparing the position with currentVideoIndex, so
            // the panel keeps the same order as videoList.
            if (currentVideoIndex == position) {
                title.setTextColor(getActivity().getResources().getColor(R.color.title_bar_text));
                period.setTextColor(getActivity().getResources().getColor(R.color.title_bar_text));
            } else {
                title.setTextColor(getActivity().getResources().getColor(R.color.myself_text_color));
                period.setTextColor(getActivity().getResources().getColor(R.color.myself_text_color));
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoUrl vid = (VideoUrl) getItem(position);
            // Selection is by the episode's videoorder string rather than by its position.
            selectVideo(vid.getVideoorder(), false);
            zyPanel.setVisibility(View.INVISIBLE);
        }
    }


}
