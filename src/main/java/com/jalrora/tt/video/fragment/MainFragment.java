/*
 * Main page that shows a row of tab headers in a SelectMenuBar and pages through one child
 * fragment per tab in a ViewPager. initData first reads a tab list cached as JSON in a private app
 * directory; if there is one, it is shown at once and TabLoadTask refreshes it from the server,
 * otherwise the task loads it or the no-network layout appears. The list field tabs and the
 * key-to-fragment map fragments are shared by showTabs and the pager adapter, while onMenuSelected
 * and onPageSelected keep header and page in step. A non-null tabLoader marks a load in flight and
 * stops a second one from starting.
 */
package com.jalrora.tt.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.LookHistoryActivity;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.GetTabsResp;
import com.jalrora.tt.video.entity.PageTab;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.utils.AppInitManager;
import com.jalrora.tt.video.utils.FileStore;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 主页的fragment
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SelectMenuBar.OnMenuSelectedListener {

    static final String TAG = "MainFragment";
    /**
     * Tab list currently on screen; the pager's count and the position-to-tab mapping both come
     * from it.
     */
    private List<PageTab> tabs = new ArrayList<PageTab>();
    /**
     * Child fragments keyed by PageTab key, created once per key and reused when a later tab list
     * has the same key.
     */
    private Map<String,BaseFragment> fragments = new HashMap<String,BaseFragment>();

    private SelectMenuBar menuBar;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    /**
     * Set when a server refresh starts over tabs already shown from the cache.
     */
    private boolean loading;
    /**
     * Non-null while a TabLoadTask runs; onPostExecute or handleResult set it back to null when
     * the task ends.
     */
    private TabLoadTask tabLoader ;
    private String cachePath;

    private TextView searchHint;

    public MainFragment() {
        Log.e(TAG, "new MainFragment");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // getDir returns a File, so the concatenation yields its path plus the separator and the
        // file name, giving the cache file inside the private "ncache" directory.
        this.cachePath = getActivity().getDir("ncache", Context.MODE_PRIVATE) + File.separator + "getPageTabs.json";
        this.menuBar = (SelectMenuBar) findView(R.id.first_select_bar);
        this.viewPager = (ViewPager) findView(R.id.fl_content);
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(tabAdapter);
        this.viewPager.addOnPageChangeListener(this);
        findView(R.id.main_search).setOnClickListener(this);
        findView(R.id.main_record).setOnClickListener(this);
        findView(R.id.main_download).setOnClickListener(this);
        searchHint = (TextView) findView(R.id.tv_search_hint);
        // The hint shown here is later passed on to SearchActivity by onClick.
        searchHint.setText(AppInitManager.getInstance().getSearchHint());
        menuBar.setOnMenuSelected(this);
        // Null when nothing has been cached yet.
        List<PageTab> cacheTabs = readCache();

        if (cacheTabs != null && cacheTabs.size() > 0) {
            contentLayout.setVisibility(View.GONE);//必须先将正常显示的页面隐藏
            // Cached tabs go on screen before any network call, so the page is usable offline.
            showTabs(cacheTabs);
            //如果缓存里有数据，就继续去服务器获取最新数据
            if (!loading) {
                loading = true;
                if (tabLoader == null) {
                    tabLoader = new TabLoadTask();
                    tabLoader.execute();
                }
            }
        } else if (isNetworkAvailable()) {
            // No cache but a network: onPreExecute shows the loading view since no tabs exist yet.
            if (tabLoader == null) {
                tabLoader = new TabLoadTask();
                tabLoader.execute();
            }
        } else {
            // No cache and no network; retryLoad can start a load later.
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers here pass only non-empty lists; the old tab list and header views are replaced only
     * in that case, then one header TextView is built per tab.
     */
    private void showTabs(List<PageTab> tabs) {

        if (tabs != null && tabs.size() > 0) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            menuBar.removeAllViews();
        }
        ColorStateList tabColor = getResources().getColorStateList(R.color.selector_rb_text_color);
        int itemWidth;
        // Fewer than five tabs share the screen width evenly, e.g. a 1080 px screen with 4 tabs
        // gives 270 px each; five or more take the width of their text.
        if(tabs.size() < 5){
            itemWidth = AppConfig.getInstance().getScreenWidth() / tabs.size();
        }else{
            itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        for (int i = 0; i < tabs.size(); i++) {
            PageTab tab = tabs.get(i);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            // The PageTab is kept on the header view as its tag.
            textView.setTag(tab);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(tabColor);
            textView.setText(tab.getTitle());
            textView.setBackgroundResource(R.drawable.selector_type_rb_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            menuBar.addView(textView);
            //初始化分类Fragment
            if(fragments.get(tab.getKey()) == null) {
                if(tab.getContenttype().equals("0")){
                    this.fragments.put(tab.getKey(), MainContentFragment.newInstance(tab.getKey(), tab.getContainSelectAll(), tab.getClickuri()));
                }else{
                    this.fragments.put(tab.getKey(), WebViewFragment.newInstance(tab.getWebUrl()));
                }
            }
        }
        // Selects the first header and makes the pager re-read getCount after the list changed.
        menuBar.setCurrentMenu(0);
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted header in step when the user swipes pages.
        menuBar.setCurrentMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Maps a pager position to its fragment through the tab at that position and its key in the
     * fragments map.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PageTab tab = tabs.get(position);
            return fragments.get(tab.getKey());
        }

        @Override
        public int getCount() {
            // The count comes from the tab list, since the fragment map keeps keys from earlier tab
            // lists and can hold more.
            return tabs.size();
        }
    }

    @Override
    public void onMenuSelected(int position, View v) {
        // Tapping a header moves the pager to the matching page.
        viewPager.setCurrentItem(position);
    }

    /**
     * Fetches the tab list from the server on a worker thread and updates the page state on the UI
     * thread.
     */
    private class TabLoadTask extends AsyncTask<Void, Void, GetTabsResp> {

        /**
         * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
         */
        protected GetTabsResp doInBackground(Void... params) {
            BaseReq req = new BaseReq();
            // Common request fields are filled before the call, which runs off the UI thread.
            RequestParamFiller.fillCommonParams(req);

            FilmApi api = new FilmApi();
            return api.getTabs(req);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view appears only when no tabs are shown, so a refresh over cached tabs
            // stays silent.
            if (tabs == null || tabs.size() == 0) {
                showLoading();
            }
        }

        /**
         * The system calls this to perform work in the UI thread and delivers the result from doInBackground()
         */
        protected void onPostExecute(GetTabsResp result) {
            // A fragment that has left its activity has no resources to draw tabs with, so only the
            // task is cleared.
            if (isAdded()) {
                handleResult(result);
            } else {
                tabLoader = null;
            }
        }

        /**
         * A retcode of 0 counts as success: the server list is written to the cache every time,
         * but shown only if no tabs are on screen, so a refresh over cached tabs takes effect at
         * the next initData. On failure the no-network layout appears only when nothing is shown.
         */
        protected void handleResult(GetTabsResp result) {
            super.onPostExecute(result);
            if (result.getRetcode() == 0) {
                // The list is turned into a JSON array and its text stored, which readCache parses
                // back with parseArray.
                saveTabs(String.valueOf(JSON.toJSON(result.getData())));
                List<PageTab> tabs = result.getData();
                if (tabs != null && tabs.size() > 0) {
                    if (MainFragment.this.tabs == null || MainFragment.this.tabs.size() == 0) {
                        showTabs(result.getData());
                    }
                }
                if(MainFragment.this.tabs == null || MainFragment.this.tabs.size() == 0){
                    MainFragment.this.showEmptyView();
                }else{
                    hideAllStates();
                }
            } else {
                if (MainFragment.this.tabs == null || MainFragment.this.tabs.size() == 0) {
                    MainFragment.this.showNoNetworkLayout();
                } else {
                    hideAllStates();
                }
            }
            // Cleared so retryLoad or a later initData can start a new task.
            tabLoader = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_search:
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                CharSequence hint = searchHint.getText();
                // The hint is passed under the key "hint" only when it has text; the download
                // button does nothing.
                if(!TextUtils.isEmpty(hint)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hint",hint.toString());
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.main_download:
                break;
            case R.id.main_record:
                startActivity(new Intent(getActivity(),LookHistoryActivity.class));
                break;
        }
    }

    private void saveTabs(String content){
        FileStore.write(cachePath, content);
    }

    /**
     * TextUtils.isEmpty covers both null and an empty string, so a missing or blank cache gives
     * null instead of a parse.
     */
    private List<PageTab> readCache(){
        String content = FileStore.read(cachePath);
        if(!TextUtils.isEmpty(content)){
            return JSON.parseArray(content ,PageTab.class );
        }else{
            return null;
        }
    }

    @Override
    protected void retryLoad() {
        // Starts a load only when none is in flight.
        if(tabLoader == null) {
            tabLoader = new TabLoadTask();
            tabLoader.execute();
        }
    }

}
