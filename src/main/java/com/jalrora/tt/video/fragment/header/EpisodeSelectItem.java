/*
 * Shows up to three recommended short videos from the play response as a selectable list, plus a
 * look_more control. The constructor copies the first three recommendations into videos, and the
 * inner adapter renders each as a row with title and cover image. On first bind populateMenu sizes
 * the SelectMenuBar at 80dp per row, attaches the adapter and registers this item as selection
 * listener; choosing a row opens that video's click URI as a view intent and finishes the current
 * activity. Tapping look_more calls the fragment's showZyList.
 */
package com.jalrora.tt.video.fragment.header;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.ShortVideo;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.fragment.ShortVideoFragment;
import com.jalrora.tt.video.utils.DensityUtils;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSelectItem extends ShortVideoTopItem implements SelectMenuBar.OnMenuSelectedListener {

    private List<ShortVideo> videos = new ArrayList<ShortVideo>();

    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .build();
    protected VideoListAdapter videoAdapter;

    /**
     * Guards populateMenu so binding the same item again does not resize the bar or re-register
     * the adapter and listener.
     */
    protected boolean loaded;

    protected SelectMenuBar menuBar;


    public EpisodeSelectItem(Activity activity, ShortvideoPlayResp resp, ShortVideoFragment listener) {
        super(activity, resp, listener);
        // Null or empty recommendations leave videos empty; otherwise at most the first three are
        // kept, e.g. five recommendations yield entries 0, 1 and 2.
        if (resp.getData().getRecommend() != null) {
            List<ShortVideo> newVideos = resp.getData().getRecommend();
            if (!newVideos.isEmpty()) {
                videos.add(newVideos.get(0));
                if (newVideos.size() > 1) {
                    videos.add(newVideos.get(1));
                }

                if (newVideos.size() > 2) {
                    videos.add(newVideos.get(2));
                }
            }
        }
        // The adapter reads the outer videos list directly, so it sees exactly what the
        // constructor copied in above.
        videoAdapter = new VideoListAdapter();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shortvideo_xuanjji_item;
    }

    @Override
    public void initViews() {
        menuBar = (SelectMenuBar)findViewById(R.id.xuanJiLayout);
        // Starts with no row selected; populateMenu clears the selection again after attaching the
        // adapter.
        menuBar.clearSelection();
    }

    @Override
    public void bindView(View v) {
        if (!loaded) {
            populateMenu();
            loaded = true;
        }
    }

    private void populateMenu() {

        // With no videos the bar keeps its layout height and gets no adapter, and only the
        // look_more listener is wired.
        if (videos != null && videos.size() > 0) {
            menuBar = (SelectMenuBar)findViewById(R.id.xuanJiLayout);
            ViewGroup.LayoutParams params = menuBar.getLayoutParams();
            // each recommended video row takes 80dp
            params.height = DensityUtils.dpToPx(activity,80)*videos.size();
            // Reassigning the params is what applies the new height, e.g. three rows give 240dp
            // converted to pixels.
            menuBar.setLayoutParams(params);
            menuBar.setAdapter(videoAdapter);
            menuBar.clearSelection();
            menuBar.setOnMenuSelected(this);
        }

        findViewById(R.id.look_more).setOnClickListener(this);
    }

    private void playVideo(ShortVideo newVideo) {
        if (newVideo != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newVideo.getClickuri()));
            activity.startActivity(intent);
            // Finishing this activity after starting the new one means back navigation does not
            // return to the current video.
            activity.finish();
        }
    }

    @Override
    public void onMenuSelected(int position, View selectView) {
        // position indexes videos through the adapter, so it ranges from 0 to at most 2.
        playVideo((ShortVideo)videoAdapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_more:
                if(listener != null){
                    listener.showZyList();
                }
                break;
        }
    }

    private class VideoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows the title and cover, with the period text hidden for these entries.
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.fragment_zylist_item, parent, false);
            ShortVideo video = (ShortVideo)getItem(position);

            TextView titleText = (TextView)v.findViewById(R.id.title);
            TextView periodText = (TextView)v.findViewById(R.id.period);
            titleText.setText(video.getTitle());
            periodText.setVisibility(View.GONE);

            ImageView imageView = (ImageView)v.findViewById(R.id.icon);

            // Loads the cover with disk caching enabled through imageOptions.
            ImageLoader.getInstance().displayImage(video.getCoverpic(), imageView, imageOptions);

            return v;
        }
    }
}
