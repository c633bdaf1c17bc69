/*
 * Banner layout whose pager adapter turns a list of Album entries into pages. Each page inflates
 * album_loop_item, loads the album's banner picture through ImageLoader with disk caching, and
 * shows the album title. The adapter returns an ItemHolder rather than the view itself, pairing
 * the inflated view with the index it was created for. As a page-change listener, the same adapter
 * also records the last selected page in currentPosition.
 */
package com.jalrora.tt.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumBannerView extends RelativeLayout {


    private DisplayImageOptions displayOptions;
    private BannerAdapter adapter;
    private int currentPosition;
    private ViewPager viewPager;
    private MenuBar bannerClickListener;

    private Handler handler;

    private Context context;

    public BannerAdapter getAdapter() {
        return adapter;
    }

    public AlbumBannerView(Context context) {
		super(context);
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();

        adapter = new BannerAdapter();

        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };



	}
    
    public void setAdapter(BannerAdapter adapter) {
		this.adapter = adapter;
	}

    /**
     * Immutable pairing of a page view with its adapter index; instances serve as the page keys
     * the pager hands back.
     */
    private static class ItemHolder {
        final View itemView;
        final int position;
        
        public ItemHolder(View itemView, int position) {
            this.itemView = itemView;
            this.position = position;
        }
    }
    
    private class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Starts empty, so the pager shows no pages until albums are added.
         */
        private List<Album> albums = new ArrayList<Album>();
        
        @Override
        public int getCount() {
            return albums.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // attachToRoot is false because the view is added to the container explicitly below.
            View bannerView = LayoutInflater.from(context).inflate(R.layout.album_loop_item, container, false);

            Album album = albums.get(position);
            ImageView imageView = (ImageView) bannerView.findViewById(R.id.image);//向ImageView填充资源
            TextView tv = (TextView)bannerView.findViewById(R.id.text);
            ImageLoader.getInstance().displayImage(album.getPicBanner(), imageView, displayOptions);
            tv.setText(album.getTitle());
            container.addView(bannerView);

            return new ItemHolder(bannerView, position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ItemHolder from instantiateItem, so its view is the one that was
            // added to the container.
            ItemHolder h = ((ItemHolder) object);
            container.removeView(h.itemView);
        }
        
        /**
         * Returning the creation index keeps each page at that index after notifyDataSetChanged,
         * instead of marking it for rebuild.
         */
        @Override
        public int getItemPosition(Object object) {
            return ((ItemHolder) object).position;
        }
        
        /**
         * ViewPager matches child views to pages with this, so it must compare against the
         * holder's view rather than the holder.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((ItemHolder) object).itemView == view;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }
        
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
    }
}
