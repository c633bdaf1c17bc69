/*
 * Shows a list of video URLs as a selectable menu bar inside one list item. The constructor fills
 * an adapter with the URLs. initViews finds the menu bar, and bindView needs it to have run first.
 * The first bind attaches the adapter, and release clears any selection.
 */
package com.jalrora.tt.video.around;

import android.app.Activity;
import android.view.View;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.adapter.VideoUrlAdapter;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.List;

public class AroundVideoPage extends ItemView {
    private SelectMenuBar menuBar;
    private boolean initialized;
    private List<VideoUrl> videoUrls;
    private VideoUrlAdapter videoUrlAdapter;

    public AroundVideoPage(Activity context, List<VideoUrl> videoUrls, AlbumDetailFragment fragment) {
        super(context);
        this.videoUrls = videoUrls;
        videoUrlAdapter= new VideoUrlAdapter(context,fragment);
        // The URLs are appended to the adapter's own list, so they are in place before bindView
        // attaches it.
        videoUrlAdapter.getVideoUrls().addAll(videoUrls);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jj_around_item;
    }

    @Override
    public void initViews() {
        super.initViews();
        menuBar = (SelectMenuBar) findViewById(R.id.aroundLayout);
    }

    @Override
    public void bindView(View view) {
        // Fill the menu bar only the first time it is bound
        if (menuBar.getChildCount()<1) {
            menuBar.setDefaultSelect(-1);
            menuBar.setAdapter(videoUrlAdapter);
            // The same adapter supplies the menu entries and receives their clicks.
            menuBar.setOnMenuClickListener(videoUrlAdapter);
            initialized = true;
        }
    }

    @Override
    public void release() {
        // release can run before initViews has set menuBar, so the null check avoids touching an
        // unset bar.
        if (menuBar != null) {
            menuBar.clearSelection();
        }
    }
}
