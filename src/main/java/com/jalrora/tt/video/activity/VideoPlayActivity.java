/*
 * Splits a fixed count of numbered items into pages of at most 18 and shows each page as a
 * six-column grid of numbered buttons inside a view pager. It also adds one range label per page
 * to a menu bar above the pager. onCreate must set the layout before initViews looks up the bar
 * and pager, because buildPages adds views to both. Each page is described by an inclusive
 * start/end pair: RangeAdapter turns that pair into buttons, and GridPagerAdapter hands the
 * prebuilt grids to the pager.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity {
    private SelectMenuBar selectMenuBar;
    private ViewPager viewPager;
    private Context context;
    /**
     * Items per page; with six columns this fills three rows of buttons.
     */
    private final int pageSize = 18;//每頁的項數

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvplay);
        this.context = this;
        initViews();
    }

    /**
     * 初始化視圖
     */
    private void initViews() {
        selectMenuBar = findViewById(R.id.select_bar_play);
        viewPager = findViewById(R.id.vp_play);
        // With 62 items, buildPages makes three full pages (1-18, 19-36, 37-54) and a last page
        // 55-62 of 8 items.
        buildPages(62);//固定項數
    }

    /**
     * 建立頁面
     *
     * @param size 全部項數
     */
    private void buildPages(int size) {
        //計算頁數及餘數
        int pageNum = size / pageSize;//總頁數
        // Example: 62 / 18 gives pageNum 3 and 62 % 18 gives pageRest 8.
        int pageRest = size % pageSize;//最後一頁的項數

        //計算每頁的首尾取值，並將其存入集合中
        List<Integer[]> list = new ArrayList<>();
        for (int i = 0; i < pageNum; i++) {
            // Ranges are 1-based and inclusive, so page i = 1 gets start 19 and end 36.
            int start = i * pageSize + 1;
            int end = (i + 1) * pageSize;

            //將每頁數字加入選單欄中
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = 40;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(22);
            tv.setText(start + "-" + end);
            selectMenuBar.addView(tv);

            list.add(new Integer[]{start, end});
        }

        //將餘數加入選單欄
        if (pageRest != 0) {
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = 40;
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(22);
            tv.setText((pageSize * pageNum + 1) + " -" + size);
            selectMenuBar.addView(tv);
            System.out.println((pageSize * pageNum + 1) + " -" + size);
            list.add(new Integer[]{pageSize * pageNum + 1, size});
        }

        List<GridView> pages = new ArrayList<>();
        // One grid is built per range, in the same order as the menu labels, so label k and pager
        // page k describe the same range.
        for (int i = 0; i < list.size(); i++) {
            GridView gv = new GridView(context);
            gv.setVerticalSpacing(23);
            gv.setHorizontalSpacing(15);
            gv.setNumColumns(6);

            RangeAdapter adapter = new RangeAdapter(list.get(i));
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pages.add(gv);
        }

        GridPagerAdapter gridPagerAdapter = new GridPagerAdapter(pages);
        viewPager.setAdapter(gridPagerAdapter);
        gridPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Hands out prebuilt grids instead of creating views, so each page keeps its buttons while it
     * is off screen.
     */
    private class GridPagerAdapter extends PagerAdapter {
        private List<GridView> pages;

        public GridPagerAdapter(List<GridView> list) {
            this.pages = list;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the grid itself as the page key, so an identity check is
            // enough to match a view to its key.
            return view == o;
        }

        /**
         * Only detaches the grid from the pager; it stays in the list and is attached again when
         * the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    /**
     * Adapts one inclusive range to buttons; {55, 62} gives count 62 - 55 + 1 = 8.
     */
    private class RangeAdapter extends BaseAdapter {
        private int count;
        private int viewCount;
        private Integer[] range;

        public RangeAdapter(Integer[] range) {
            this.range = range;
            this.count = range[1] - range[0] + 1;
            Log.e("wc", "start=" + viewCount + "  end=" + range[1]);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ButtonHolder holder;
            // A new Button is made only when the grid has no recycled view; its holder is stored
            // in the tag so a recycled view can reach its button without casting again.
            if (convertView == null) {
                holder = new ButtonHolder();
                convertView = new Button(context);
                holder.button = (Button) convertView;
                holder.button.setBackgroundResource(R.drawable.bg_rounded_jx_16);
                convertView.setTag(holder);
            } else {
                holder = (ButtonHolder) convertView.getTag();
            }

            // range[0] + i is added as numbers before the string is appended, so position 2 of the
            // 19-36 page shows "21", not "192".
            holder.button.setText(range[0] + i + "");
            viewCount++;
            return convertView;
        }
    }

    private class GridHolder {
        GridView grid;
    }

    /**
     * Tag object that the grid carries with each recycled button.
     */
    private class ButtonHolder {
        Button button;
    }
}
