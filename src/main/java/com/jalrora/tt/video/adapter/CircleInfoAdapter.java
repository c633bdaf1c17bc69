/*
 * Backs a MenuBar of circles, each shown as an icon and a title, and opens a circle's click URI
 * with an ACTION_VIEW intent when its item is clicked. Unlike AlbumAdapter, it leaves the current
 * screen open after launching the link. setCircles replaces the list by reference, and every
 * adapter method reads that list live.
 */
package com.jalrora.tt.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.jalrora.tt.video.entity.CircleInfo;
import com.jalrora.tt.video.fragment.AlbumDetailFragment;
import com.jalrora.tt.video.view.MenuBar;

import java.util.ArrayList;
import java.util.List;

public class CircleInfoAdapter 	extends BaseAdapter
		implements AdapterView.OnItemClickListener,
				   MenuBar.MenuClickListener {

	private Context context;
	/**
	 * Icons are cached on disk; all other display options stay at ImageLoader's defaults.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).build();
	private List<CircleInfo> circles = new ArrayList<CircleInfo>();
	private AlbumDetailFragment listener;
	
	public CircleInfoAdapter(Context context, AlbumDetailFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleInfo circle=circles.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh row is inflated each time; convertView is not recycled.
		convertView = inflater.inflate(R.layout.quanzi_menus_item, parent, false);
        ImageView img = (ImageView)convertView.findViewById(R.id.head);
		TextView name = (TextView)convertView.findViewById(R.id.name);
		ImageLoader.getInstance().displayImage(circle.getIcon(), img, displayOptions);
		name.setText(circle.getTitle());
        return convertView;
    }

    public List<CircleInfo> getCircles() {
        return circles;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * change to show.
     */
    public void setCircles(List<CircleInfo> circles) {
        this.circles = circles;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onMenuClick(int position, View item) {
		// The menu position is used as the list index; an index outside the list throws from
		// List.get.
		CircleInfo circleinfo=(CircleInfo)getItem(position);
		openCircleLink(circleinfo);
	}
	private void openCircleLink(CircleInfo circleinfo) {
		 // Only a null element is skipped; the activity is started from the context passed to the
		 // constructor.
		 if(circleinfo != null){
	         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(circleinfo.getClickuri()));
	         context.startActivity(intent);
	        }
		
	}

}
