/*
 * Builds the channel home page from one category response fetched by ChannelLoadTask: a
 * recommended-album menu, a category grid and an optional grid of custom categories. The last
 * successful response is stored as JSON in a private cache file. The task shows that cached copy
 * before its request runs, and if the request fails the cached content stays on screen. Tapping a
 * recommended album, the menu or a category opens its click URI through an ACTION_VIEW intent, and
 * the search view opens SearchActivity. loadTask keeps initData and retryLoad from running two
 * loads at once.
 */
package com.jalrora.tt.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.MainApplication;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.GetCategoryResp;
import com.jalrora.tt.video.utils.FileStore;
import com.jalrora.tt.video.view.MenuBar;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MenuBar.MenuClickListener {

    static final String TAG = "ChannelFragment";
    /**
     * Feeds the recommended-album SelectMenuBar. Both its menu clicks and its item views' own
     * click listeners open the tapped album.
     */
    final RecommendAdapter recommendAdapter = new RecommendAdapter();
    private GridView cateGridView;
    private GridView customGridView;
    /**
     * Both grids use the same adapter class and share one item-click listener, which tells them
     * apart by the adapter of the clicked parent.
     */
    private CategoryAdapter cateAdapter = new CategoryAdapter();
    private CategoryAdapter customAdapter = new CategoryAdapter();
    private DisplayImageOptions recommendImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();
    private LinearLayout cateLayout;
    private LinearLayout customCateLayout;
    private View customCateTitle;
    private ChannelLoadTask loadTask;
    private SelectMenuBar recommendMenuBar;
    /**
     * Assigned first in initData. saveCache and readCache both depend on it, so the load task must
     * not start before it is set.
     */
    private String cacheFilePath;

    @Override
    protected String getPageName() {
        return TAG;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    protected void initData() {
        // getDir creates or returns the app-private "ncache" directory, and its string form is
        // joined with the file name.
        cacheFilePath = getActivity().getDir("ncache", Context.MODE_PRIVATE) + File.separator + "getCategory.json";
        cateLayout = (LinearLayout) findView(R.id.cateLayout);
        customCateLayout = (LinearLayout) findView(R.id.customCateLayout);
        customCateTitle = findView(R.id.customCateTitle);
        recommendMenuBar = (SelectMenuBar) findView(R.id.recommendLayout);
        recommendMenuBar.setAdapter(recommendAdapter);
        recommendMenuBar.setOnMenuClickListener(this);
        cateGridView = (GridView) findView(R.id.cateLayoutGridView);
        cateGridView.setAdapter(cateAdapter);
        cateGridView.setOnItemClickListener(this);

        customGridView = (GridView) findView(R.id.customCateLayoutGridView);
        customGridView.setAdapter(customAdapter);
        customGridView.setOnItemClickListener(this);
        findView(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        if(loadTask == null){
            loadTask = new ChannelLoadTask();
            loadTask.execute();
        }
    }

    // Sizes the grid to its full content height, measuring one item per row of four
    public static void setGridViewHeight(GridView gridview) {

        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Measures the items at positions 0, 4, 8 and so on, and adds up their heights. For
            // example, 9 categories measure items 0, 4 and 8, giving three row heights. Each row
            // is assumed to be as tall as its first item, and measure(0, 0) passes UNSPECIFIED
            // specs so the item takes its natural size.
            for (int i = 0; i < listAdapter.getCount(); i = i + 4) {

                View listItem = listAdapter.getView(i, null, gridview);
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridview.getLayoutParams();
            params.height = totalHeight;

            // The cast requires the grid's layout params to be margin params. A margin of 10
            // pixels is set on every side each time this runs.
            ViewGroup.MarginLayoutParams marginParams =(ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(10,10,10,10);

            gridview.setLayoutParams(params);
        }
    }

    /**
     * Measuring before notifying still works, because getView reads the new list directly. The
     * list passed in must be non-null, unlike in showCustomCategories.
     */
    private void showCategories(List<GetCategoryResp.Category> categories){
        cateAdapter.categories.clear();
        cateAdapter.categories.addAll(categories);
        setGridViewHeight(cateGridView);
        cateAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list hides both the custom title and its grid. The adapter is cleared in
     * either case so stale entries do not remain.
     */
    private void showCustomCategories(List<GetCategoryResp.Category> categories){
        if(categories == null || categories.size() == 0){
            customCateTitle.setVisibility(View.GONE);
            customCateLayout.setVisibility(View.GONE);
        }else {
            customCateTitle.setVisibility(View.VISIBLE);
            customCateLayout.setVisibility(View.VISIBLE);
        }
        customAdapter.categories.clear();
        if(categories != null){
            customAdapter.categories.addAll(categories);
        }
        setGridViewHeight(customGridView);
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Like showCategories, this expects a non-null list.
     */
    private void showRecommend(List<Album> recommend){
        recommendAdapter.albums.clear();
        recommendAdapter.albums.addAll(recommend);
        recommendAdapter.notifyDataSetChanged();
    }

    private void openAlbum(Album album){
        if(album != null){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
            startActivity(intent);
        }
    }

    /**
     * Recommended items carry their Album as the tag and use this fragment as their click
     * listener. Taps on views with any other tag are ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag instanceof Album){
            openAlbum((Album) tag);
        }
    }

    protected class RecommendAdapter extends BaseAdapter {
        List<Album> albums = new ArrayList<>();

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

            // Inflates a new item on every call using the application context, ignoring
            // convertView. Each item's tap reaches onClick through its Album tag.
            convertView = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.channel_recommend_item,parent,false);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subtitle = (TextView)convertView.findViewById(R.id.subtitle);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.imageview);
            TextView playNum = (TextView) convertView.findViewById(R.id.playNum);
            TextView score = (TextView) convertView.findViewById(R.id.tv_score);
            TextView bottomLabel = (TextView) convertView.findViewById(R.id.tv_bottom);

            title.setText(albums.get(position).getTitle());

            subtitle.setText(albums.get(position).getSubtitle());

            // Concatenating with "" turns the play count into text.
            playNum.setText(""+albums.get(position).getPlayNum());

            score.setText(albums.get(position).getScore());
            // The score text is set but kept hidden.
            score.setVisibility(View.GONE);
            bottomLabel.setText(albums.get(position).getBottomLabel());
            // Every item is newly inflated, so skipping the load for an empty picture URL leaves
            // no stale image from another album.
            if (!TextUtils.isEmpty(albums.get(position).getHorPic())) {
                ImageLoader.getInstance().displayImage(albums.get(position).getHorPic(), imageView, recommendImageOptions);
            }
            convertView.setTag(albums.get(position));
            convertView.setOnClickListener(ChannelFragment.this);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked grid's own adapter resolves the position, so the category and custom grids
        // each map to their own list.
        CategoryAdapter categoryAdapter = (CategoryAdapter)parent.getAdapter();
        GetCategoryResp.Category category = (GetCategoryResp.Category) categoryAdapter.getItem(position);
        openCategory(category);
    }

    @Override
    public void onMenuClick(int position, View menu) {
        // The position indexes recommendAdapter's list, which is the same list the menu bar
        // displays.
        Object item = recommendAdapter.getItem(position);
        if(item instanceof Album){
            openAlbum((Album) item);
        }
    }

    /**
     * Rows reuse convertView and show each category's title and icon, loading the icon with the
     * recommend image options.
     */
    private class CategoryAdapter extends BaseAdapter {
        private List<GetCategoryResp.Category> categories = new ArrayList<>();

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = convertView;
            if (resultView == null) {


                resultView = getActivity().getLayoutInflater().inflate(R.layout.channel_category_item2, parent, false);
            }
            GetCategoryResp.Category category = (GetCategoryResp.Category) getItem(position);
            ImageView imageView = (ImageView) resultView.findViewById(R.id.icon1);
            TextView title = (TextView) resultView.findViewById(R.id.text1);
            title.setText(category.getTitle());
            ImageLoader.getInstance().displayImage(category.getIcon(), imageView, recommendImageOptions);
            return resultView;
        }
    }

    /**
     * Writes the whole response as fastjson text, replacing the previous copy. readCache parses it
     * back into the same type and returns null when the read gives an empty or null string.
     */
    private void saveCache(GetCategoryResp getCategoryResp){
        FileStore.write(cacheFilePath, JSON.toJSON(getCategoryResp).toString());
    }

    private GetCategoryResp readCache(){
        String categoryCacheStr = FileStore.read(cacheFilePath);
        if (!TextUtils.isEmpty(categoryCacheStr)) {
            return JSON.parseObject(categoryCacheStr, GetCategoryResp.class);
        }
        return null;
    }

    private void openCategory(GetCategoryResp.Category category){
        if(category != null ){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(category.getClickuri()));
            startActivity(intent);
        }
    }

    private class ChannelLoadTask extends AsyncTask<Void, Void, GetCategoryResp> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
          // Reads the cache on the main thread before the request starts. With a cached copy, the
          // lists fill right away and the state views stay as they are until the response arrives;
          // without one, the loading state is shown.
          GetCategoryResp resp = readCache();
            if(resp == null){
                showLoading();
            }else {
                showCategories(resp.getData().getCate());
                showCustomCategories(resp.getData().getCustomCate());
                showRecommend(resp.getData().getRecommend());
            }
        }

        protected GetCategoryResp requestChannel(Void... params) {
            BaseReq getCategoryReq = new BaseReq();
            RequestParamFiller.fillCommonParams(getCategoryReq);
            return new FilmApi().getCategory(getCategoryReq);
        }

        /**
         * Runs on the main thread. On success, the response is cached and then rendered, and the
         * cache is read back to choose the state: overlays are hidden, or the empty view shows if
         * the file cannot be read. On failure, any cached content already shown stays; without a
         * cache, the no-network layout offers a retry.
         */
        protected void handleResponse(GetCategoryResp getCategoryResp) {
            super.onPostExecute(getCategoryResp);
            if (getCategoryResp.getRetcode() == 0) {
                saveCache(getCategoryResp);
                showCategories(getCategoryResp.getData().getCate());
                showCustomCategories(getCategoryResp.getData().getCustomCate());
                showRecommend(getCategoryResp.getData().getRecommend());
                if(readCache() != null){
                    hideAllStates();
                }else {
                    showEmptyView();
                }
            }else {
                if(readCache() != null){
                    hideAllStates();
                }else {
                    showNoNetworkLayout();
                }
            }


            // Releasing the guard lets retryLoad start another load.
            loadTask = null;
        }

        @Override
        protected GetCategoryResp doInBackground(Void... params) {
            return requestChannel(params);
        }

        @Override
        protected void onPostExecute(GetCategoryResp getCategoryResp) {
            handleResponse(getCategoryResp);
        }
    }

    @Override
    protected void retryLoad() {
        // The base retry icon calls this only when the network is available, and the guard keeps a
        // second load from starting while one runs.
        if(loadTask == null){
            loadTask = new ChannelLoadTask();
            loadTask.execute();
        }
    }
}
