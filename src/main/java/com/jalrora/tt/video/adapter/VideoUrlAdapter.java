/*
 * Backs a MenuBar of related videos, each row showing a horizontal picture and a title. A click
 * does not open a link; it hands the chosen VideoUrl to the AlbumDetailFragment passed in. The
 * fragment is asked to play that video and then to clear its video selection. As in the other
 * adapters, the list set through setVideoUrls is read directly.
 */
package com.jalrora.tt.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.VideoUrl;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.view.MenuBar;

import java.util.ArrayList;
import java.util.List;

public class VideoUrlAdapter 	extends BaseAdapter
		implements AdapterView.OnItemClickListener,
				   MenuBar.MenuClickListener {

	private Context context;
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).build();
	private List<VideoUrl> videoUrls = new ArrayList<VideoUrl>();
	/**
	 * May be null, in which case clicks do nothing.
	 */
	private AlbumDetailFragment listener;
	
	public VideoUrlAdapter(Context context, AlbumDetailFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return videoUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return videoUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoUrl videourl = (VideoUrl)getItem(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates a new row for each call instead of reusing convertView.
		convertView = inflater.inflate(R.layout.around_item, parent, false);
        ImageView img = (ImageView)convertView.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(videourl.getHorPic(), img, displayOptions);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(videourl.getTitle());
        return convertView;
    }

    public List<VideoUrl> getVideoUrls() {
        return videoUrls;
    }

    /**
     * Replaces the list reference without refreshing; callers should follow it with
     * notifyDataSetChanged.
     */
    public void setVideoUrls(List<VideoUrl> videoUrls) {
        this.videoUrls = videoUrls;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onMenuClick(int position, View item) {
        // The position indexes videoUrls directly, so a position outside the list throws before
        // the fragment is called; playVideo always runs before clearVideoSelection.
        VideoUrl videourl = (VideoUrl)getItem(position);
        if (listener != null) {
            listener.playVideo(videourl, false);
            listener.clearVideoSelection();
        }
	}

}
