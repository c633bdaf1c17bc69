/*
 * Shows a titled page whose tabs are fetched from the server for the page name in the launching
 * URI, each tab a CommonFragment in a ViewPager kept in step with a SelectMenuBar. Tabs are first
 * read from a per-page JSON cache file and shown at once; TabsLoadTask then asks the server, fills
 * the tabs only if the cache gave none, and rewrites the cache on every successful reply.
 * menuAdapter keeps its own copy of the tabs while pagerAdapter reads the shared tabs list
 * directly, so both adapters are notified after each change. tabsTask is non-null while a request
 * is in flight, which keeps a second one from starting.
 */
package com.jalrora.tt.video.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.R;
import com.jalrora.tt.video.api.FilmApi;
import com.jalrora.tt.video.api.RequestParamFiller;
import com.jalrora.tt.video.entity.CommonGetTabsReq;
import com.jalrora.tt.video.entity.CommonGetTabsResp;
import com.jalrora.tt.video.entity.CommonPageTab;
import com.jalrora.tt.video.fragment.CommonFragment;
import com.jalrora.tt.video.utils.FileStore;
import com.jalrora.tt.video.view.SelectMenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends NetworkStateActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, SelectMenuBar.OnMenuSelectedListener {

	private ViewPager viewPager;
	private String cachePath;
	private TextView titleView;
	private SelectMenuBar menuBar;
	private TabsLoadTask tabsTask;
	/**
	 * Both come from the URI query; only title is required.
	 */
	private String title, pageName;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Holds its own copy of the tab list for the menu bar, separate from tabs.
	 */
	private TabMenuAdapter menuAdapter = new TabMenuAdapter();
	/**
	 * Shared with TabPagerAdapter; replaced wholesale by loadTabs and appended to by TabsLoadTask.
	 */
	private List<CommonPageTab> tabs = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common);
		super.onCreate(savedInstanceState);
		initNetworkViews();
		// A missing URI or an empty title closes the activity before any view is set up.
		if (!parseIntent()) {
			finish();
			return;
		}
		// One cache file per page name.
		cachePath = getDir("ncache", Context.MODE_PRIVATE) + File.separator + "common_tab_" + pageName + ".json";

		// initViews must run first, because loadTabs notifies pagerAdapter, which is created
		// there.
		initViews();
		loadTabs();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		findViewById(R.id.back).setOnClickListener(this);

		menuBar = (SelectMenuBar) findViewById(R.id.selectMenuBar);
		menuBar.setAdapter(menuAdapter);
		menuBar.setOnMenuSelected(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// onPageSelected and onMenuSelected drive each other: swiping highlights the menu item,
		// and tapping a menu item moves the pager.
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
	}

	private boolean parseIntent() {
		if (getIntent() == null || getIntent().getData() == null) {
			return false;
		}
		Uri uri = getIntent().getData();
		title = uri.getQueryParameter("title");
		pageName = uri.getQueryParameter("pagename");
		// A missing pageName still passes; the cache path then ends in common_tab_null.json.
		return !TextUtils.isEmpty(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		menuBar.setCurrentMenu(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onMenuSelected(int position, View item) {
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void onRetry() {
		// Starts a request only when none is pending; tabsTask is cleared again in onPostExecute.
		if (tabsTask == null) {
			tabsTask = new TabsLoadTask();
			tabsTask.execute();
		}
	}

	private class TabMenuAdapter extends BaseAdapter {

		List<CommonPageTab> items = new ArrayList<>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonPageTab item = (CommonPageTab) getItem(position);
			// A new view is inflated on each call; convertView is not reused.
			TextView view = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R
					.layout.recommendcate_text, parent, false);
			view.setText(item.getTitle());
			// With three tabs or fewer, each item gets weight 1, so they share the bar's width
			// equally; with more, the inflated params are left unchanged.
			if (items.size() <= 3) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				params.weight = 1;
				view.setLayoutParams(params);
			}
			return view;
		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter identifies fragments by getItemId, here the position, so a
			// fragment already created for a position is kept rather than rebuilt.
			return CommonFragment.newInstance(tabs.get(position));
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	private void saveTabsCache(String json) {
		FileStore.write(cachePath, json);
	}

	/**
	 * Falls back to an empty list when the file is empty or when reading or parsing throws.
	 */
	private List<CommonPageTab> readTabsCache() {
		try {
			String json = FileStore.read(cachePath);
			if (!TextUtils.isEmpty(json)) {
				return JSON.parseArray(json, CommonPageTab.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	private void loadTabs() {
		// tabs is replaced by the cached list, so pagerAdapter shows cached tabs before the server
		// answers.
		tabs = readTabsCache();
		if (tabs != null && tabs.size() > 0) {
			menuAdapter.items.clear();
			menuAdapter.items.addAll(tabs);
			menuAdapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}
		// The else branch is taken both when offline and when a request is already running, even
		// if cached tabs are on screen.
		if (tabsTask == null && isNetworkAvailable()) {
			tabsTask = new TabsLoadTask();
			tabsTask.execute();
		} else {
			showNoNetwork();
		}
	}

	private class TabsLoadTask extends AsyncTask<Void, Void, CommonGetTabsResp> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view appears only when the cache gave no tabs.
			if (tabs == null || tabs.size() == 0) {
				showLoading();
			}
		}

		@Override
		protected CommonGetTabsResp doInBackground(Void... voids) {
			CommonGetTabsReq req = new CommonGetTabsReq();
			RequestParamFiller.fillCommonParams(req);
			req.setPagename(pageName);
			// Runs on a worker thread and reads pageName from the activity.
			return new FilmApi().commonGetTabs(req);
		}

		@Override
		protected void onPostExecute(CommonGetTabsResp resp) {
			super.onPostExecute(resp);
			if (resp.getRetcode() == 0) {
				// Server tabs are shown only when the cache gave nothing; otherwise the cached
				// tabs stay for this session and the fresh list only reaches the cache for the
				// next launch.
				if (tabs == null || tabs.size() == 0) {
					List<CommonPageTab> tabItems = resp.getData().getTabs();
					if (tabItems != null && tabItems.size() > 0) {
						menuAdapter.items.clear();
						menuAdapter.items.addAll(resp.getData().getTabs());
						// Appends to the list that readTabsCache returned, so that list must be
						// mutable.
						tabs.addAll(resp.getData().getTabs());
						menuAdapter.notifyDataSetChanged();
						pagerAdapter.notifyDataSetChanged();
						showContent();
					} else {
						showEmpty();
					}
				} else {
					showContent();
				}
				// The cache is overwritten with every successful response, even when it returned
				// no tabs (then with an empty list).
				saveTabsCache(resp.getData().getTabs() == null ? "[]" : JSON.toJSON(resp.getData().getTabs()).toString());
			} else {
				// On a non-zero retcode, tabs already in the menu stay visible; the no-network
				// view appears only for an empty menu.
				if (menuAdapter.items == null || menuAdapter.items.size() == 0) {
					showNoNetwork();
				} else {
					showContent();
				}
			}
			// Cleared last so that onRetry and loadTabs can start a new request.
			tabsTask = null;
		}
	}
}
