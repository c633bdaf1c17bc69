/*
 * Drives the home banner row (view type 1): a ViewPager of album pages that loops without end, one
 * indicator dot per album, and a timer that turns a page every three seconds. The pager adapter
 * builds its page views once. The card's page-change callbacks keep the selected dot in step and
 * pause the timer while the user drags, and the handler reposts itself to keep turning pages. The
 * pager's tag names the card that owns a recycled banner view; getView and the attach listener use
 * it to start or stop the right card's timer.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.utils.DensityUtils;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的轮播图及左右滑动
 */
public class FocusLoopCard implements ViewPager.OnPageChangeListener, HomeCard {
    private List<Album> albums = new ArrayList<>();//类型1,,(数组)轮播数据,(ViewPager)
    /**
     * viewPager and menuBar stay null until this card sets up a banner view, and getView uses that
     * null to tell whether a recycled view still needs taking over.
     */
    private ViewPager viewPager;
    private FocusPagerAdapter pagerAdapter;
    /**
     * A Handler built with no arguments runs on the Looper of the thread that builds the card, and
     * that Looper also delivers its delayed messages.
     */
    private FocusHandler autoScrollHandler;
    private SelectMenuBar menuBar;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    private Activity activity;

    public FocusLoopCard(Activity activity, List<Album> albums) {
        this.albums = albums;
        this.activity = activity;
        // Both helpers read albums, which is why they are made only after the assignments above.
        pagerAdapter = new FocusPagerAdapter();
        autoScrollHandler = new FocusHandler();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Pager, dots and timer are set up when the view is first inflated, or when a recycled view
        // comes from an earlier card of a reloaded list; a view this card set up keeps its setup.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.focus_loop_item, parent, false);
            viewPager = (ViewPager) convertView.findViewById(R.id.focus_loop_view_pager);
            menuBar = (SelectMenuBar) convertView.findViewById(R.id.focus_loop_select_bar);
            if (albums.size() == 1) {
                menuBar.setVisibility(View.INVISIBLE);
            }
            setupPager();
            addIndicators();
            autoScrollHandler.start();
            viewPager.setTag(this);
            // The timer of the card that holds the banner ticks only while the banner is in a
            // window, so a closed screen stops it and a shown one starts it again.
            viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // The card is read from the tag on each event rather than captured, so once
                // another card takes over the recycled view, this listener starts and stops that
                // card's timer.
                @Override
                public void onViewAttachedToWindow(View v) {
                    ((FocusLoopCard) v.getTag()).autoScrollHandler.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ((FocusLoopCard) v.getTag()).autoScrollHandler.stop();
                }
            });
        } else if (viewPager == null) {
            // The earlier card's timer and page listener leave the recycled view, and this card's
            // pages, dots and timer take it over.
            viewPager = (ViewPager) convertView.findViewById(R.id.focus_loop_view_pager);
            menuBar = (SelectMenuBar) convertView.findViewById(R.id.focus_loop_select_bar);
            ((FocusLoopCard) viewPager.getTag()).autoScrollHandler.stop();
            viewPager.setTag(this);
            viewPager.clearOnPageChangeListeners();
            menuBar.clearSelection();
            menuBar.removeAllViews();
            menuBar.setVisibility(albums.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            setupPager();
            addIndicators();
            autoScrollHandler.start();
        }
        return convertView;
    }

    private void addIndicators() {
        // There is one dot per album, not one per page view, so two albums give two dots although
        // the adapter holds four pages. Each dot gets a 3 dp left margin converted to pixels, and
        // dot 0 is selected to match the pager's first page.
        for (int i = 0; i < albums.size(); i++) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dpToPx(activity, 3), 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.focus_loop_select_bar_indor);
            menuBar.addView(imageView);
        }
        menuBar.setCurrentMenu(0);
    }

    /**
     * 设置适配，滑动操作
     */
    private void setupPager() {
        // The page-change listener is added rather than set, which is why the takeover branch
        // clears the listeners before this runs again.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With one page the only position is 0, so it is used as the dot index unchanged.
        if (pagerAdapter.getCount() == 1) {
            menuBar.setCurrentMenu(position);
        } else {
            // The pager count is effectively unbounded, so the page index is folded back onto the
            // albums to pick the indicator dot; the negative branch guards the modulo sign.
            int menuPosition = position % albums.size();
            // For example, with three albums page 7 selects dot 7 % 3 = 1; with two albums page 5
            // selects dot 1, matching view 5 % 4 = 1, which shows album 1.
            if (menuPosition < 0)
                menuPosition = menuPosition + albums.size();
            menuBar.setCurrentMenu(menuPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only idle and dragging change the flag; settling leaves it as it was, so after a drag
        // the timer turns no pages until the pager comes to rest.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                autoScrollHandler.dragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                autoScrollHandler.dragging = true;
                break;
        }
    }

    /**
     * viewpage适配器，数据及点击设置
     */
    private class FocusPagerAdapter extends PagerAdapter implements View.OnClickListener {
        List<View> views = new ArrayList<>();

        public FocusPagerAdapter() {
            // Pages are built once from albums at construction; later changes to the list are not
            // reflected. Two albums get two views each, because the pages either side of the shown
            // one would otherwise be the same view.
            Log.e("==", "ViewPagerAdatper: " + albums.size());
            // For example, two albums build views for albums 0, 1, 0, 1, while three albums build
            // three views.
            for (int i = 0; i < (albums.size() == 2 ? 4 : albums.size()); i++) {
                Album album = albums.get(i % albums.size());
                View view = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.focus_loop_view_pager_item,
                        null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.focus_loop_view_pager_item_imageview);
                TextView textView = (TextView) view.findViewById(R.id.focus_loop_view_pager_item_textview);

                ImageLoader.getInstance().displayImage(album.getPicBanner(), imageView, imageOptions);
                ImageView iconView = (ImageView) view.findViewById(R.id.iv_top_right_icon);
                String topicon = album.getTopicon();
                // The corner icon is hidden when the album has no top icon URL and is loaded
                // otherwise.
                if (TextUtils.isEmpty(topicon)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(topicon,iconView,imageOptions);
                }
                textView.setText(album.getTitle());
                view.setTag(album);
                view.setOnClickListener(this);
                views.add(view);
            }
        }

        @Override
        public int getCount() {
            // A single view gives a one-page pager that cannot scroll; otherwise the count is
            // Integer.MAX_VALUE, so swiping forward never reaches an end.
            if (views.size() == 1)
                return views.size();

            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Page views are reused across positions: with four views, position 6 shows view 2. A
            // view can have only one parent, so it is taken out of any parent it still has before
            // it is added.
            int realindex = position % views.size();
            if (realindex < 0)
                realindex = realindex + views.size();
            View oldView = views.get(realindex);
            ViewParent oldParent = oldView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(oldView);
            }
            ((ViewPager) container).addView(views.get(realindex), 0);
            return views.get(realindex);
        }

        @Override
        public void onClick(View v) {
            Album album = (Album) v.getTag();
            openAlbum(album);
        }
    }

    private void openAlbum(Album album) {
        if (album != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
            activity.startActivity(in);
        }

    }

    class FocusHandler extends Handler {
        boolean dragging = false;

        @Override
        public void handleMessage(Message msg) {
            // A page is turned only when no drag is under way and there is more than one page. The
            // next tick is queued either way, so the loop runs until stop clears it.
            if (!dragging && pagerAdapter.getCount() != 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            sendEmptyMessageDelayed(msg.what, 3000L);
        }

        void start() {
            dragging = false;
            // Clearing pending messages first means repeated start calls, from getView and from
            // attaching, leave one three-second loop rather than several.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(1, 3000L);
        }

        void stop() {
            removeCallbacksAndMessages(null);
        }
    }
}
