/*
 * Shows the home list's category row: a grid whose cells each pair an icon with a title from the
 * cates list, and whose taps open that entry's click URI as a view intent. The inner adapter reads
 * the outer list on every call, so the grid mirrors the list the card was built with. The card is
 * both the list row (view type 6) and the grid's item-click listener.
 */
package com.jalrora.tt.video.fragment.cell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.entity.IndexData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的栏目（包含图片和名称）
 */
public class CateCard implements AdapterView.OnItemClickListener, HomeCard {
    private Activity activity;
    private List<IndexData.Cate> cates = new ArrayList<>();//类型6,(数组)分类导航,(CateAdapter)
    private CateAdapter adapter = new CateAdapter();
    /**
     * Memory caching lets icons redrawn during scrolling come back without another load.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public CateCard(Activity activity, List<IndexData.Cate> cates) {
        // The supplied list replaces the empty default and is held, not copied, so the grid shows
        // whatever the caller's list holds when it is drawn.
        this.cates = cates;
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid adapter and click listener are attached on first inflate and again on a recycled
        // view, which may come from an earlier card of a reloaded list.
        if (convertView == null) {
            convertView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.first_cates, parent, false);
            GridView gridView = (GridView) convertView.findViewById(R.id.cateGridView);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        } else {
            // A recycled view may hold another card's adapter and listener, so this card's are set.
            GridView gridView = (GridView) convertView.findViewById(R.id.cateGridView);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes cates directly, since the adapter lays cells out in list
        // order; openCate ignores a null entry.
        openCate(cates.get(position));
    }

    private void openCate(IndexData.Cate cate) {
        if (cate != null) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(cate.getClickuri()));
            activity.startActivity(in);
        }

    }

    private class CateAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Counts straight from the outer list, so there is one cell per category and no cells
            // when the list is empty.
            return cates.size();
        }

        @Override
        public Object getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell, new or recycled, gets the title and icon of its own position, so a
            // reused cell never keeps an earlier category's content.
            IndexData.Cate cate = cates.get(position);
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.first_cates_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.icon1);
            TextView textView = (TextView) convertView.findViewById(R.id.text1);

            textView.setText(cate.getTitle());
            ImageLoader.getInstance().displayImage(cate.getIcon(), imageView, imageOptions);
            return convertView;
        }
    }
}
