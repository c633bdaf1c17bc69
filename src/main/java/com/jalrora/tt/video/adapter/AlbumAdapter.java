/*
 * Backs a MenuBar of albums. Each item shows the album's picture, bottom label and title, and a
 * click opens the album's click URI with an ACTION_VIEW intent. The adapter keeps the list it was
 * given through setAlbums and reads it directly, so callers that change it must refresh the bound
 * view themselves. After a link is opened, the hosting screen is finished when the context is an
 * Activity.
 */
package com.jalrora.tt.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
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
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.view.MenuBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter 	extends BaseAdapter
							implements 	AdapterView.OnItemClickListener,
										MenuBar.MenuClickListener {

	private Context context;
	/**
	 * Only disk caching is switched on; every other display option keeps ImageLoader's default.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).build();
	private List<Album> albums = new ArrayList<Album>();

	public AlbumAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Album album = (Album)getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, so convertView is never recycled.
		convertView = inflater.inflate(R.layout.recommend_item, parent, false);
		
		ImageView img = (ImageView)convertView.findViewById(R.id.image);
		// Both pictures are requested for the same ImageView, and the horizontal one is requested
		// last.
		ImageLoader.getInstance().displayImage(album.getVerPic(), img, displayOptions);
        ImageLoader.getInstance().displayImage(album.getHorPic(), img, displayOptions);

		TextView label = (TextView)convertView.findViewById(R.id.text_pic1);
		label.setText(album.getBottomLabel());

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(album.getTitle());

        return convertView;
	}

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Swaps the list reference without notifying; call notifyDataSetChanged afterwards so the view
     * shows the new items.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onMenuClick(int position, View view) {
		// The MenuBar position indexes the albums list directly; a position outside it throws from
		// List.get.
		Album album = (Album)getItem(position);
		openAlbumLink(album);
	}
	
	private void openAlbumLink(Album album){
		// This check only covers a null element in the list.
		if (album != null) {
		    Log.e("==", "jump: " + album.getClickuri());
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
        		context.startActivity(intent);
        		// The host is finished only when it is an Activity, so the opened link replaces
        		// the current screen.
        		if (context instanceof Activity) {
        		    ((Activity)context).finish();
        		}
        }
	}
}
