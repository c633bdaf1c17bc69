/*
 * Builds a tabbed page for a key. TabsLoadTask asks the server for that key's tab list, showTabs
 * adds one TextView per tab to the SelectMenuBar and notifies TabPagerAdapter, and the adapter
 * creates each child page from the tab's content type. Bar and pager stay in step through two
 * listeners: picking a menu item sets the pager's page, and a page change sets the current menu.
 * The tabs list is shared by the menu, the adapter and the load task, whose state choices all
 * hinge on whether it is empty. The search icon opens SearchActivity.
 */
package com.jalrora.tt.video.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.activity.SearchActivity;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.CustomPageTab;
import com.jalrora.tt.video.entity.CustomcategetTabsReq;
import com.jalrora.tt.video.entity.CustomcategetTabsResp;
import com.jalrora.tt.video.fragment.factory.HotPointContentFragment;
import com.jalrora.tt.video.fragment.factory.ResultFragmentFactory;
import com.jalrora.tt.video.utils.AppConfig;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.util.ArrayList;
import java.util.List;

public class HotPointFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SelectMenuBar.OnMenuSelectedListener {

    static final String TAG = "HotPointFragment";
    //views
    private SelectMenuBar menuBar;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<CustomPageTab> tabs = new ArrayList<>();
    private TabsLoadTask loadTask;
    /**
     * Default kept only when the fragment has no arguments; newInstance and the Bundle both
     * replace it.
     */
    private String key ="hot";
    protected boolean hideHeader=false;
    /**
     * Instances made here hide the header; the key also goes into the Bundle, and initData reads
     * it back from there, so a fragment the system recreates keeps its key and hidden header.
     */
    public static HotPointFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        HotPointFragment fragment = new HotPointFragment();
        fragment.setArguments(bundle);
        bundle.putString("key", key);
        // The "" + prefix turns a null key into the string "null" rather than null.
        fragment.key =""+key;
        fragment.hideHeader =true;
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotpoint;
    }

    @Override
    protected void initData() {
        // Any arguments, even a Bundle without "key", hide the header, so only an instance made
        // without newInstance keeps the header and the "hot" key.
        if (getArguments() != null) {
            // A Bundle with no "key" entry yields the string "null" here.
            key = "" + getArguments().getString("key");
            hideHeader = true;
        }
        if(hideHeader){
            findView(R.id.content_layout).setVisibility(View.GONE);
        }
        // The pages are nested fragments, so the child fragment manager holds them and ties them
        // to this fragment's lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) findView(R.id.fl_content);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        menuBar = (SelectMenuBar) findView(R.id.select_bar);
        menuBar.setOnMenuSelected(this);
        // Called before any menu items exist; showTabs selects item 0 again after adding them.
        menuBar.setCurrentMenu(0);

        findView(R.id.hot_iv_search).setOnClickListener(this);

        // The tabs field outlives the view, so when the view is rebuilt on the same instance the
        // menu is refilled from it without a request.
        if (tabs != null && tabs.size() > 0) {
            showTabs(tabs);
            contentLayout.setVisibility(View.GONE);
        } else {
            loadTabs();
        }
    }

    @Override
    public void onMenuSelected(int position, View v) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // Also fires after onMenuSelected moves the pager, and then sets the position the user
        // just picked.
        menuBar.setCurrentMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public Fragment getItem(int position) {
            // The content type picks the page: "0" gives HotPointContentFragment for the tab key,
            // "1" and any unknown value give a WebViewFragment for the web URL, and "2" returns
            // the ResultFragmentFactory result directly. FragmentPagerAdapter calls this only for
            // positions that have no fragment yet.
            CustomPageTab tab = tabs.get(position);
            BaseFragment fragment = null;
            if(tab.getContenttype().equals("0")) {
                fragment = HotPointContentFragment.newInstance(tab.getKey());
            }else if(tab.getContenttype().equals("1")){
                fragment = WebViewFragment.newInstance(tab.getWebUrl());
            }else if(tab.getContenttype().equals("2")){
                return ResultFragmentFactory.newInstance(tab.getKey());
            }
            else {
                fragment = WebViewFragment.newInstance(tab.getWebUrl());
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the field, so the pager stays empty until showTabs assigns the fetched list
            // and notifies.
            return tabs.size();
        }


    }

    /**
     * With a task already running and no tabs yet, the else branch shows the no-network layout
     * whether or not the network is up.
     */
    private void loadTabs() {
        if (loadTask == null && isNetworkAvailable()) {
            loadTask = new TabsLoadTask();
            loadTask.execute();
        } else if (tabs == null || tabs.size() == 0) {
            showNoNetworkLayout();
        }
    }

    @SuppressWarnings("deprecation")
    private void showTabs(List<CustomPageTab> tabs) {
        // Without an activity nothing happens and the tabs field keeps its old value.
        if (getActivity() != null) {
            ColorStateList colorStateList = getResources().getColorStateList(
                    R.color.selector_rb_text_color);
            for (int i = 0; i < tabs.size(); i++) {
                CustomPageTab tab = tabs.get(i);
                TextView tv = new TextView(getActivity());
                LinearLayout.LayoutParams param;
                // Fewer than six tabs split the screen width evenly, e.g. 1080 px over 4 tabs
                // gives 270 px each; six or more take their own text width.
                if (tabs.size() < 6) {
                    int width = AppConfig.getInstance().getScreenWidth()
                            / tabs.size();
                    param = new LinearLayout.LayoutParams(width,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                }

                tv.setLayoutParams(param);
                tv.setTag(tab);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(colorStateList);
                tv.setText(tab.getTitle());
                tv.setBackgroundResource(R.drawable.selector_type_rb_bg);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                menuBar.addView(tv);
            }

            menuBar.setCurrentMenu(0);
            // Must come before notifyDataSetChanged, because getCount and getItem read this field.
            this.tabs = tabs;
            Log.d("==", "refreshMenu: " + "pagerAdapter" + pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // With a single tab the bar is hidden; its page still shows in the pager.
            if(tabs.size() == 1){
                menuBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hot_iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    private class TabsLoadTask extends AsyncTask<Void, Void, CustomcategetTabsResp> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (tabs == null || tabs.size() == 0) {
                showLoading();
            }
        }

        @Override
        protected void onPostExecute(CustomcategetTabsResp resp) {
            super.onPostExecute(resp);
            // Once tabs exist a later success changes nothing; only the first non-empty list is
            // shown, and an empty list shows the empty view.
            if (resp.getRetcode() == 0) {
                if (tabs == null || tabs.size() == 0) {
                    List<CustomPageTab> tabs = resp.getData().getList();
                    if (tabs != null && tabs.size() > 0) {
                        showTabs(resp.getData().getList());
                        hideAllStates();
                    } else {
                        showEmptyView();
                    }
                } else {
                    hideAllStates();
                }
            } else {
                // A failed reply shows the no-network layout only if no tabs are on screen.
                if (tabs == null || tabs.size() == 0) {
                    showNoNetworkLayout();
                } else {
                    hideAllStates();
                }
            }
            // Cleared last so loadTabs and retryLoad can start another request.
            loadTask = null;
        }

        @Override
        protected CustomcategetTabsResp doInBackground(Void... voids) {
            // There is no network check here; loadTabs checks before starting, retryLoad does not.
            CustomcategetTabsReq req = new CustomcategetTabsReq();
            RequestParamFiller.fillCommonParams(req);
            req.setKey(key);
            return new FilmApi().customcateGetTabs(req);
        }


    }

    @Override
    protected void retryLoad() {
        if(loadTask == null){
            loadTask = new TabsLoadTask();
            loadTask.execute();
        }
    }
}
