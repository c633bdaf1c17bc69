/*
 * Shows one tab's albums in a list, filled first from a per-tab JSON cache and then from the
 * network. initData reads the cache. When rows come from it, one LoadTask refreshes in the
 * background; otherwise loadAlbums starts a task only if the network is up. LoadTask asks for page
 * 1 of the tab's content, writes the returned album list to the cache file and shows it only while
 * the adapter is still empty. initData, loadAlbums and retryLoad each start a task only while
 * loadTask is null, and onPostExecute resets it, so one fetch runs at a time.
 */
package com.jalrora.tt.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.CommonPageTab;
import com.jalrora.tt.video.entity.GetTabContentReq;
import com.jalrora.tt.video.entity.GetTabContentResp;
import com.jalrora.tt.video.utils.FileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    static final String TAG = "CommonFragment";
    private CommonPageTab tab;
    private PullToRefreshListView listView;
    /**
     * Reset to 1 in doInBackground before every request, so only the first page is ever asked for.
     */
    private int pageNo;
    /**
     * Non-null while a fetch is running; every starter checks it, and onPostExecute sets it back
     * to null.
     */
    private LoadTask loadTask;
    /**
     * Set the first time initData finds cached rows, so the background refresh over a cache runs
     * at most once per fragment instance, even if initData runs again.
     */
    private boolean loaded;
    private CommonAdapter adapter = new CommonAdapter();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build();
    /**
     * Holds only what readCache returned; LoadTask.onPreExecute reads it to decide on the loading
     * state, while fetched albums go straight into the adapter.
     */
    private List<Album> albums;
    private String cachePath;
    private TextView noResultView;

    /**
     * The tab is also saved in the Bundle as JSON, so initData can restore it after the system
     * recreates the fragment.
     */
    public static CommonFragment newInstance(CommonPageTab tab) {
        Bundle bundle = new Bundle();
        CommonFragment fragment = new CommonFragment();
        fragment.setArguments(bundle);
        // Filling the Bundle after setArguments still works because the fragment holds this same
        // Bundle object.
        bundle.putString("tab", JSON.toJSONString(tab));
        fragment.tab = tab;
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_content;
    }

    @Override
    protected void initData() {
        if (tab == null) {
            // recreated by the system: the tab comes back from the Bundle
            tab = JSON.parseObject(getArguments().getString("tab"), CommonPageTab.class);
        }
        // For a tab key "movie" this is common_movie.json in the private ncache directory; the
        // common_ prefix keeps it apart from MainContentFragment's files, which are named by key
        // alone.
        cachePath = getActivity().getDir("ncache", Context.MODE_PRIVATE) + File.separator + "common_" + tab.getKey() + ".json";
        noResultView = (TextView) findView(R.id.not_search_result);   //没数据时显示的view
        listView = (PullToRefreshListView) findView(R.id.listView);
        listView.setAdapter(adapter);
        // In this mode pulling does not start a refresh, so the two empty refresh callbacks below
        // are not reached by gestures.
        listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        listView.setOnRefreshListener(this);
        albums = readCache();
        if (albums != null && albums.size() > 0) {
            showAlbums(albums);
            // Cached rows are already on screen, so the state layout is hidden and the refresh
            // runs unseen.
            contentLayout.setVisibility(View.GONE);
            if (!loaded) {
                loaded = true;
                if (loadTask == null) {
                    loadTask = new LoadTask();
                    loadTask.execute();
                }
            }
        } else {
            // No usable cache: loadAlbums fetches if the network is up and otherwise shows the
            // no-network layout until retryLoad is called.
            loadAlbums();
        }
    }

    private void loadAlbums() {
        if (isNetworkAvailable()) {
            if (loadTask == null) {
                loadTask = new LoadTask();
                loadTask.execute();
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showAlbums(List<Album> items) {
        // Replaces rather than appends, so showing the same list twice does not duplicate rows.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void saveCache(String string) {
        FileStore.write(cachePath, string);
    }

    /**
     * Returns null when the file is empty or the JSON fails to parse, since any exception is
     * printed and swallowed; initData treats null and an empty list alike.
     */
    private List<Album> readCache() {
        try {
            String cache = FileStore.read(cachePath);
            if (!TextUtils.isEmpty(cache)) {
                return JSON.parseArray(cache, Album.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private class CommonAdapter extends BaseAdapter {
        private List<Album> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Album album = items.get(i);
            // Recycled rows keep old values, so every field below is set again on each call.
            if (view == null) {
                view = LayoutInflater.from(getActivityContext()).inflate(R.layout.channel_recommend_item, null, false);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_play_cion);
            imageView.setImageResource(R.drawable.search_play_icon);

            TextView mTvScore = (TextView) view.findViewById(R.id.tv_score);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            ImageView icon = (ImageView) view.findViewById(R.id.imageview);
            TextView desc = (TextView) view.findViewById(R.id.playNum);

            TextView mTvBottom = (TextView) view.findViewById(R.id.tv_bottom);

            ImageView mIvRanking = (ImageView) view.findViewById(R.id.iv_ranking);
            String topicon = album.getTopicon();
            // Both branches set visibility because a recycled row may still show a ranking icon
            // from its previous album.
            if (TextUtils.isEmpty(topicon)) {
                mIvRanking.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(topicon, mIvRanking, imageOptions);
                mIvRanking.setVisibility(View.VISIBLE);
            }
            mTvScore.setText(album.getScore());
            title.setText(album.getTitle());
            subtitle.setText(album.getSubtitle());
            // Appending "" turns the value into a String, so setText shows it as text whatever
            // type getPlayNum returns.
            desc.setText(album.getPlayNum() + "");
            desc.setTextColor(getActivity().getResources().getColor(R.color.desc_text));
            mTvBottom.setText(album.getBottomLabel());
            ImageLoader.getInstance().displayImage(album.getHorPic(), icon, imageOptions);
            view.setTag(album);
            // A new listener per bind captures this row's final album, so a recycled view opens
            // the album it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(album.getClickuri()));
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    private class LoadTask extends AsyncTask<Void, Void, GetTabContentResp> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With cached rows the loading state is skipped and the fetch stays invisible.
            if (albums == null || albums.size() == 0) {
                //这里控制加载页面展示不展示
                showLoading();
            }
        }

        @Override
        protected GetTabContentResp doInBackground(Void... voids) {
            GetTabContentResp resp = null;
            // Checked again on the worker thread; without network the task returns null and
            // onPostExecute handles it like a failed request.
            if (isNetworkAvailable()) {
                GetTabContentReq req = new GetTabContentReq();
                req.setPagename(tab.getTitle());
                RequestParamFiller.fillCommonParams(req);
                pageNo = 1;
                req.setPageNo(pageNo);
                req.setKey(tab.getKey());
                resp = new FilmApi().getTabContent(req);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(GetTabContentResp resp) {
            super.onPostExecute(resp);

            //解析、缓存
            if (resp != null && resp.getRetcode() == 0) {
                // Written before the adapter check, so the file always holds the newest list even
                // when the screen keeps older rows.
                saveCache(JSON.toJSONString(resp.getData().getAlbumlist()));  //在此做了缓存
                // Example: 10 cached rows are showing and the server returns 12; the file now
                // holds 12, but the screen keeps 10 until initData reads the cache again.
                if (adapter.items == null || adapter.items.size() == 0) {  //列表为空
                    List<Album> list = resp.getData().getAlbumlist();
                    if (list != null && list.size() > 0) {
                        showAlbums(list);     //显示list
                    }
                }
                if (adapter.items == null || adapter.items.size() == 0) {   //如果列表仍无数据
                    showEmptyView();
                } else {
                    hideAllStates();
                }
            } else {
                // A failed or absent response leads to the empty view, not the no-network layout,
                // when nothing is listed.
                if (adapter.items == null || adapter.items.size() == 0) {
                    showEmptyView();
                } else {
                    hideAllStates();
                }
            }
            // Ends any refresh animation and clears loadTask so retryLoad and loadAlbums may start
            // a new task.
            listView.onRefreshComplete();
            loadTask = null;
        }

    }

    /**
     * Unlike loadAlbums this does not check the network first; offline, doInBackground returns
     * null and the empty view follows if the list is empty.
     */
    @Override
    protected void retryLoad() {
        if (loadTask == null) {
            loadTask = new LoadTask();
            loadTask.execute();
        }
    }

}
