/*
 * Shows one category's albums in a pull-to-refresh grid that pages through FilmApi results, with
 * rows of sub-category option menus above the grid that narrow the query. A FilterLoadTask builds
 * each request from the category code, the recommend key, the chosen sub-category values and
 * pageNo. Its result replaces the list on page 1 and is appended on later pages. The first load,
 * pull down, pull up and retry all go through the loadTask guard, while a menu click cancels any
 * running task and reloads page 1 with replaceData set.
 */
package com.jalrora.tt.video.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.CateOption;
import com.jalrora.tt.video.entity.FilterCateReq;
import com.jalrora.tt.video.entity.FilterCateResp;
import com.jalrora.tt.video.entity.RecommendCate;
import com.jalrora.tt.video.entity.SubCate;
import com.jalrora.tt.video.view.MenuBar;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CateDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, MenuBar.MenuClickListener {
    static final String TAG = "CatedetailPagerFragment";
    /**
     * Set by newInstance, or restored from the arguments in initData when the fragment is
     * re-created.
     */
    private String categoryCode;
    private RecommendCate recommendCate;
    private PullToRefreshGridView gridView;
    private AlbumAdapter albumAdapter = new AlbumAdapter();
    /**
     * Non-null while a request is in flight. Every trigger checks it, so at most one load runs at
     * a time, and requests made meanwhile are dropped rather than queued; a filter change cancels
     * it instead.
     */
    private FilterLoadTask loadTask;
    /**
     * Next page to request. It starts at 1 and rises only after a page comes back non-empty, so a
     * pull-up after an empty page asks for the same page again.
     */
    private int pageNo = 1;
    private LinearLayout subCateLayout;
    /**
     * Created on the first menu click and holds one entry per sub-category key. Its JSON string
     * form is sent as the request's sub-category field.
     */
    private JSONObject subCateParams;
    /**
     * Disk caching is on, and an album with an empty picture URI shows the default drawable.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.v_default)
            .build();
    /**
     * Set by a filter change so that the next successful result calls notifyDataSetInvalidated
     * instead of notifyDataSetChanged. It is cleared once that result is used.
     */
    private boolean replaceData = false;

    public static CateDetailFragment newInstance(String categoryCode, RecommendCate recommendCate) {
        Bundle args = new Bundle();
        CateDetailFragment fragment = new CateDetailFragment();
        fragment.setArguments(args);
        // These fields are also stored in the arguments Bundle, so initData can restore them if
        // the system re-creates the fragment from saved state.
        args.putString("categoryCode", categoryCode);
        args.putString("recommendCate", JSON.toJSONString(recommendCate));
        // setArguments ran before the values were put, but it holds this same Bundle object, so
        // the arguments still carry both entries.
        fragment.categoryCode = categoryCode;
        fragment.recommendCate = recommendCate;
        return fragment;

    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catedetail_pager;
    }

    @Override
    protected void initData() {
        if (recommendCate == null) {
            // recreated by the system: both fields come back from the arguments
            categoryCode = getArguments().getString("categoryCode");
            recommendCate = JSON.parseObject(getArguments().getString("recommendCate"), RecommendCate.class);
        }
        subCateLayout = (LinearLayout) findView(R.id.subcate);
        gridView = (PullToRefreshGridView) findView(R.id.categridview);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);

        buildSubCateMenus();

        if (albumAdapter.albums == null || albumAdapter.albums.size() == 0) {
            loadData();
        }
    }

    /**
     * With network, a task starts only when none is running. Without network, the retry layout
     * appears only when there are no albums, so albums already shown stay visible.
     */
    private void loadData() {
        if (isNetworkAvailable()) {
            if (loadTask == null) {
                loadTask = new FilterLoadTask();
                loadTask.execute();
            }
        } else {
            if(albumAdapter.albums == null || albumAdapter.albums.size() == 0)
            showNoNetworkLayout();
        }
    }

    /**
     * Adds one inflated row per SubCate, in list order, and hides the whole menu area when there
     * are none. onMenuClick later reads the SubCate back from a tag on the clicked menu view,
     * which both the row and each option item carry. The position it receives indexes the same
     * getOptions() list copied here.
     */
    private void buildSubCateMenus() {
        List<SubCate> subCate = recommendCate.getSubCate();
        if (subCate != null && !subCate.isEmpty()) {
            for (int i = 0; i < subCate.size(); i++) {
                View cateView = LayoutInflater.from(getActivityContext()).inflate(R.layout.fragment_catedetail_pager_cate, null, false);
                SelectMenuBar selectMenuBar = (SelectMenuBar) cateView.findViewById(R.id.subcateMenu);
                SubCateAdapter subCateAdapter = new SubCateAdapter(subCate.get(i));
                // Each row's adapter copies its own option list, and the row view is tagged with
                // its SubCate for lookup in onMenuClick.
                subCateAdapter.options.clear();
                subCateAdapter.options.addAll(subCate.get(i).getOptions());
                selectMenuBar.setAdapter(subCateAdapter);
                cateView.setTag(subCate.get(i));
                selectMenuBar.setOnMenuClickListener(this);
                subCateLayout.addView(cateView);
            }
            subCateLayout.setVisibility(View.VISIBLE);
        } else {
            subCateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves one sub-category's options as text items, each tagged with its SubCate. Every getView
     * call inflates a new TextView rather than reusing convertView.
     */
    private class SubCateAdapter extends BaseAdapter {
        private List<CateOption> options = new ArrayList<CateOption>();
        private SubCate subCate;

        public SubCateAdapter(SubCate subCate) {
            this.subCate = subCate;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CateOption option = (CateOption) getItem(position);
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.recommendcate_item_text, parent, false);
            tv.setText(option.getText());
            tv.setTag(subCate);
            return tv;
        }
    }

    /**
     * Backs the album grid. FilterLoadTask clears or appends to albums directly and then notifies
     * the adapter. Rows reuse convertView, load the vertical picture through ImageLoader and
     * always hide the score.
     */
    protected class AlbumAdapter extends BaseAdapter {
        private List<Album> albums = new ArrayList<Album>();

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
            View resultView = convertView;
            if (resultView == null) {
                resultView = LayoutInflater.from(getActivityContext()).inflate(R.layout.activity_catedetail_item, parent, false);
            }
            Album album = (Album) getItem(position);
            ImageView image = (ImageView) resultView.findViewById(R.id.image);
            ImageLoader.getInstance().displayImage(album.getVerPic(), image, imageOptions);

            TextView name = (TextView) resultView.findViewById(R.id.name);
            name.setText(album.getTitle());
            TextView score = (TextView) resultView.findViewById(R.id.score);
            score.setVisibility(View.GONE);
            TextView bottomLabel = (TextView) resultView.findViewById(R.id.bottomLabel);
            bottomLabel.setText(album.getBottomLabel());
            return resultView;
        }
    }

    /**
     * The position indexes albumAdapter's list directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = (Album) albumAdapter.getItem(position);
        openAlbum(album);
    }

    /**
     * Opens the album's click URI with an ACTION_VIEW intent, so the system picks the handler. A
     * null album is ignored.
     */
    private void openAlbum(Album album) {
        if (album != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
            getActivity().startActivity(intent);
        }
    }


    // Pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (loadTask == null) {
            // pageNo is reset only when the guard lets a load start, so a pull while a load is
            // busy is ignored.
            pageNo = 1;
            loadTask = new FilterLoadTask();
            loadTask.execute();
        }
    }

    // Pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageNo is left unchanged: the task asks for whatever page the last non-empty result
        // advanced to.
        if (loadTask == null) {
            loadTask = new FilterLoadTask();
            loadTask.execute();
        }
    }


    protected class FilterLoadTask extends AsyncTask<Void, Void, FilterCateResp> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay appears only while the grid is empty, so refreshes and page
            // loads keep the current albums on screen.
            if (albumAdapter.albums == null || albumAdapter.albums.size() == 0) {
                showLoading();
            }
        }

        /**
         * Runs on the background thread through doInBackground and reads the fragment's fields at
         * that moment. For example, after one option is chosen in each of two rows, the
         * sub-category field is a JSON object with both keys.
         */
        protected FilterCateResp requestFilter(Void... params) {
            FilterCateReq filterCateReq = new FilterCateReq();
            RequestParamFiller.fillCommonParams(filterCateReq);
            filterCateReq.setCategoryCode(categoryCode);
            if (subCateParams != null) {
                filterCateReq.setSubCate(subCateParams.toString());
            }
            if (recommendCate != null) {
                filterCateReq.setKey(recommendCate.getKey());
            }
            filterCateReq.setPageNo(pageNo);
            return new FilmApi().filterCate(filterCateReq);
        }

        /**
         * Runs on the main thread from onPostExecute. Example trace: page 1 returning 20 albums
         * clears and fills the list, and pageNo becomes 2. A pull-up returning 15 more gives 35
         * albums and pageNo 3. A pull-up returning none changes neither the list nor pageNo.
         */
        protected void handleResult(FilterCateResp filterCateResp) {
            super.onPostExecute(filterCateResp);
            if (filterCateResp.getRetcode() == 0) {
                if (filterCateResp.getData().getList() != null && !filterCateResp.getData().getList().isEmpty()) {
                    if (pageNo == 1) {
                        albumAdapter.albums.clear();
                    }
                    albumAdapter.albums.addAll(filterCateResp.getData().getList());
                    if (replaceData) {
                        albumAdapter.notifyDataSetInvalidated();
                        replaceData = false;
                    } else {
                        albumAdapter.notifyDataSetChanged();
                    }
                    pageNo++;
                } else if (pageNo == 1) {
                    albumAdapter.albums.clear();
                    albumAdapter.notifyDataSetChanged();
                }
                // When nothing is left to show, the empty view appears; otherwise every overlay is
                // hidden so only the grid is visible.
                if (albumAdapter.albums == null || albumAdapter.albums.size() == 0) {
                    showEmptyView();
                } else {
                    hideAllStates();
                }
            } else {
                // On an error with no albums the no-network layout offers a retry; albums already
                // shown stay.
                if (albumAdapter.albums == null || albumAdapter.albums.size() == 0) {
                    showNoNetworkLayout();
                } else {
                    hideAllStates();
                }
            }
            // Ends the pull animation and releases the guard, so the next pull, retry or menu
            // click can start a load.
            gridView.onRefreshComplete();
            loadTask = null;
        }

        @Override
        protected FilterCateResp doInBackground(Void... params) {
            return requestFilter(params);
        }

        @Override
        protected void onPostExecute(FilterCateResp filterCateResp) {
            handleResult(filterCateResp);
        }
    }

    @Override
    public void onMenuClick(int position, View menu) {
        SubCate subCate = (SubCate) menu.getTag();
        if (subCateParams == null) {
            subCateParams = new JSONObject();
        }
        try {
            // The position indexes this SubCate's own option list, in the order the adapter copied
            // it. put replaces an earlier choice for the same key, so each row contributes at most
            // one value.
            CateOption cateOption = subCate.getOptions().get(position);
            subCateParams.put(subCate.getKey(), cateOption.getValue());
            // A load still running is for the old filter, so it is cancelled and the pull-down path
            // fetches page 1 with the new one.
            if (loadTask != null) {
                // AsyncTask.cancel keeps onPostExecute from running for that task, so handleResult
                // never clears loadTask for it. The field is cleared here instead so the reload
                // below can pass the guard.
                loadTask.cancel(true);
                loadTask = null;
            }
            pageNo = 1;
            replaceData = true;
            // The pull-down handler ignores its view argument, so passing null works. replaceData
            // makes its result invalidate the adapter.
            onPullDownToRefresh(null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes through loadData, so both the network check and the single-task guard apply.
     */
    @Override
    protected void retryLoad() {
        loadData();
    }
}
