/*
 * Shows a home-style page for one key as HomeCard rows built from an IndexData, taken first from a
 * JSON cache file named after the key and then from IndexLoadTask's network fetch. showIndex
 * flattens the data: focus, categories and looping text become one card each, then every location
 * adds a header card and album cards, with small albums paired two per row. A fetched result
 * replaces screen and cache only when it has loop, location or focus content. In mode "1" a
 * select-all bar opens the url; otherwise, inside MainActivity, a banner offers for a few seconds
 * to resume the latest play record.
 */
package com.jalrora.tt.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.db.dao.PlayerRecordDao;
import com.jalrora.tt.video.entity.Album;
import com.jalrora.tt.video.entity.HomeReq;
import com.jalrora.tt.video.entity.HomeResp;
import com.jalrora.tt.video.entity.IndexData;
import com.jalrora.tt.video.entity.PageTab;
import com.jalrora.tt.video.entity.PlayerRecord;
import com.jalrora.tt.video.fragment.cell.DoubleCard;
import com.jalrora.tt.video.fragment.cell.FocusLoopCard;
import com.jalrora.tt.video.fragment.cell.CateCard;
import com.jalrora.tt.video.fragment.cell.HomeCard;
import com.jalrora.tt.video.fragment.cell.LocationHeadCard;
import com.jalrora.tt.video.fragment.cell.LoopTextCard;
import com.jalrora.tt.video.fragment.cell.OneCard;
import com.jalrora.tt.video.utils.FileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainContentFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {

    static final String TAG = "MainContentFragment";

    private PullToRefreshListView listView;
    private IndexAdapter adapter = new IndexAdapter();
    private PageTab tab;
    private IndexLoadTask loadTask;
    private IndexData indexData;
    /**
     * mode starts as "" so the equals call in initData never meets null.
     */
    private String key, mode = "", url;
    /**
     * Set once cached data is shown, so the background refresh over a cache runs at most once per
     * instance.
     */
    private boolean loaded;
    private String cachePath;
    private View selectAllLayout;
    private View lastLookLayout,  closeButton;
    private TextView lastLookText;
    /**
     * Kept so the banner's click handler can open the same record the banner named.
     */
    private PlayerRecord lastRecord;

    public static MainContentFragment newInstance(String key, String mode, String url) {
        Bundle bundle = new Bundle();
        MainContentFragment fragment = new MainContentFragment();
        fragment.setArguments(bundle);
        // Only key goes into the Bundle; mode and url exist only in the fields, so a fragment
        // rebuilt from its arguments has mode "" and no select-all bar.
        bundle.putString("key", key);
        fragment.key = "" + key;
        fragment.mode = "" + mode;
        fragment.url = "" + url;
        fragment.pageName = key;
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
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key")) {
            key = bundle.getString("key");
        }

        // For key "index" the file is index.json in the private ncache directory, without
        // CommonFragment's common_ prefix.
        cachePath = getActivity().getDir("ncache", Context.MODE_PRIVATE) + File.separator + key + ".json";
        listView = (PullToRefreshListView) findView(R.id.listView);
        if (mode.equals("1")) {
            selectAllLayout = findView(R.id.containSelectAllLayout);
            selectAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                }
            });
        } else if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
            lastLookLayout = findView(R.id.gotoLastLook);
            closeButton = findView(R.id.first_goto_lookup_close);
            lastLookText = (TextView) findView(R.id.gotoLastLookText);
            showLastLookBanner();
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Only a pull from the top triggers onRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setPullLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        listView.setOnRefreshListener(this);
        indexData = readCache();

        // Cached data is shown at once and then refreshed in the background once; with no cache a
        // fetch needs the network.
        if (indexData != null) {
            showIndex(indexData);
            hideAllStates();
            if (!loaded) {
                loaded = true;
                if (loadTask == null) {
                    loadTask = new IndexLoadTask();
                    loadTask.execute();
                }
            }
        } else {
            if (isNetworkAvailable()) {
                if (loadTask == null) {
                    loadTask = new IndexLoadTask();
                    loadTask.execute();
                }
            } else {
                showNoNetworkLayout();
            }
        }
    }

    private void showLastLookBanner() {
        PlayerRecordDao dao = new PlayerRecordDao(getActivity());
        // Takes the first record of page 0; only a path with the dcdvideoapp: prefix produces the
        // banner, other records show nothing.
        List<PlayerRecord> list = dao.queryPage(0);
        if (list != null && !list.isEmpty()) {
            lastRecord = list.get(0);
            String path = lastRecord.getPath();
            if (path.startsWith("dcdvideoapp:")) {
                closeButton.setOnClickListener(this);
                lastLookText.setOnClickListener(this);
                lastLookText.setText(String.format("继续观看：%s", lastRecord.getTitle()));
                lastLookLayout.setVisibility(View.VISIBLE);
                // Sleeps 3000 ms off the UI thread, then hides the banner on the UI thread only if
                // the fragment is still attached and its activity not destroyed.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            if (!isDetached() && getActivity() != null) {
                                if (!getActivity().isDestroyed()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (lastLookText != null)
                                                lastLookLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }

    }

    private void showIndex(IndexData indexData) {
        // Stored so onPreExecute and onRefresh see that data is on screen.
        this.indexData = indexData;
        adapter.items.clear();
        if (indexData.getFocus() != null && !indexData.getFocus().isEmpty()) {  //焦点区
            adapter.items.add(new FocusLoopCard(getActivity(), indexData.getFocus()));
        }
        if (indexData.getCates() != null && !indexData.getCates().isEmpty()) {  //menu区
            adapter.items.add(new CateCard(getActivity(), indexData.getCates()));
        }
        if (indexData.getLoop() != null && !indexData.getLoop().isEmpty()) {   //循环区
            adapter.items.add(new LoopTextCard(getActivity(), indexData.getLoop()));

        }
        if (indexData.getLocations() != null && !indexData.getLocations().isEmpty()) {   //locations体,有list
            for (IndexData.Location loc : indexData.getLocations()) {
                adapter.items.add(new LocationHeadCard(getActivity(), loc));  //location头
                if (loc.getList() != null) {    //体
                    List<Album> list = loc.getList();
                    int i = 0;
                    while(i < list.size()){
                        Album album = list.get(i);
                         if (Integer.valueOf(album.getShowtype()).intValue() == 2) {   //大图showtype  2
                            adapter.items.add(new OneCard(getActivity(), album));
                            i++;
                         } else if(Integer.valueOf(album.getShowtype()).intValue() == 0){  //小图showtype  0
                            Album alb = null;
                            // Pairing takes the next album whatever its showtype. Example:
                            // showtypes 2, 0, 0, 0 give OneCard(0), DoubleCard(1, 2), then album 3
                            // has no partner and gets OneCard; the loop ends at i = 5.
                            if (list.size() > i + 1) {
                                alb = list.get(i + 1);
                            }
                            // a last small album with no partner gets a card of its own
                            adapter.items.add(alb == null ? new OneCard(getActivity(), album) : new DoubleCard(getActivity(), album, alb));
                             i +=2;
                        } else {
                            // other show types are skipped
                            i++;
                        }
                    }
                }
            }
        }
        // Items were cleared at the start, so this rebuild replaces every earlier card.
        adapter.notifyDataSetChanged();
    }

    private void saveCache(String string) {
        FileStore.write(cachePath, string);
    }

    /**
     * Returns null only when FileStore.read gives null or an empty string; parsing has no
     * try/catch here, unlike CommonFragment.readCache.
     */
    private IndexData readCache() {

        String cache = FileStore.read(cachePath);
        if (!TextUtils.isEmpty(cache)) {
            return JSON.parseObject(cache, IndexData.class);
        }
        return null;
    }

    /**
     * Rows are HomeCard objects that build their own views; the adapter only forwards position,
     * type and convertView.
     */
    private class IndexAdapter extends BaseAdapter {
        private List<HomeCard> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the card.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Each card's getViewType must lie in 0 to 6, because Android requires item view types
            // below getViewTypeCount.
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            return items.get(i).getView(i, convertView, viewGroup);
        }
    }

    /**
     * Also hides the content layout, so the list stays visible during a pull.
     */
    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        contentLayout.setVisibility(View.GONE);
        if (isNetworkAvailable()) {
            if (loadTask == null) {
                loadTask = new IndexLoadTask();
                loadTask.execute();
            }
        } else {
            // Offline the task still starts; doInBackground returns null, so onPostExecute shows
            // the no-network layout when the list is empty and always ends the pull.
            if (loadTask == null) {
                loadTask = new IndexLoadTask();
                loadTask.execute();
            }
            if (indexData != null) {
                // With data already on screen a toast explains why nothing changes.
                showToast(R.string.no_network);
            }
        }
    }

    private class IndexLoadTask extends AsyncTask<Void, Void, HomeResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (indexData == null) {
                //展示加载页面
                showLoading();

            }
        }

        @Override
        protected HomeResp doInBackground(Void... voids) {
            HomeResp resp = null;

            if (isNetworkAvailable()) {
                HomeReq req = new HomeReq();
                RequestParamFiller.fillCommonParams(req);
                req.setKey(key);
                resp = new FilmApi().home(req);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(HomeResp resp) {
            super.onPostExecute(resp);
            if (resp != null && resp.getRetcode() == 0) {
                IndexData indexData = resp.getData();
                if (indexData != null) {
                    List<IndexData.AlbumLoop> loop = indexData.getLoop();
                    List<IndexData.Location> locations = indexData.getLocations();
                    List<Album> focus = indexData.getFocus();
                    // Example: a reply with only categories is neither cached nor shown; the old
                    // cards stay, and with none the empty view appears.
                    if ((loop != null && loop.size() != 0) || (locations != null && locations.size() != 0) || (focus != null && focus.size() != 0)) {
                        saveCache(JSON.toJSON(resp.getData()).toString());
                        showIndex(resp.getData());
                    }
                }
                if (adapter.items == null || adapter.items.size() == 0) {
                    showEmptyView();
                } else {
                    hideAllStates();
                }
            } else {
                if (adapter.items == null || adapter.items.size() == 0) {
                    showNoNetworkLayout(); //显示无网络页面
                } else {
                    hideAllStates();   //显示正常页面
                }
            }
            // Ends the pull animation and frees loadTask for the next onRefresh, retryLoad or
            // initData.
            listView.onRefreshComplete();
            loadTask = null;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Last first-visible position, compared on each scroll event to tell direction.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * A larger firstVisibleItem (scrolling down) shows the select-all bar and a smaller one hides
     * it.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // selectAllLayout is only set in mode "1", so the bar logic is skipped otherwise; equal
        // positions leave it unchanged.
        if (selectAllLayout != null) {
            if (firstVisibleItem > lastFirstVisibleItem) {
                selectAllLayout.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                selectAllLayout.setVisibility(View.GONE);
            }
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_goto_lookup_close:
                lastLookLayout.setVisibility(View.GONE);
                break;
            case R.id.gotoLastLookText:
                if (lastRecord != null) {
                    String path = lastRecord.getPath();
                    // The prefix is checked again before opening, and a failed start is caught and
                    // printed.
                    if (path.startsWith("dcdvideoapp:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void retryLoad() {
        // Starts even without network; the null result then leads to the no-network layout when
        // the list is empty.
        if (loadTask == null) {
            loadTask = new IndexLoadTask();
            loadTask.execute();
        }
    }

}
